package unnamed;

/** Decodes one elementary stream on its own thread. */
public interface StreamRenderer {

	public abstract void start();

	/** Stops the thread and releases the decoder. */
	public abstract void close();
}
