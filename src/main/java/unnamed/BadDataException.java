package unnamed;

/**
 * Thrown when scene stream data cannot be decoded or encoded: an unknown command, node type or
 * field, or a node id that no node has.
 */
public class BadDataException extends Exception {
	public BadDataException() {
	}
}
