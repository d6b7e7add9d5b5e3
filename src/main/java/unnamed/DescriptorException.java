package unnamed;

/**
 * Thrown when a descriptor or an object-descriptor command cannot be read: its size runs past the
 * data, its payload runs past its size, or its tag is not the one expected.
 */
public class DescriptorException extends Exception {

	public DescriptorException() {
		super();
	}

	public DescriptorException(String message) {
		super(message);
	}

}
