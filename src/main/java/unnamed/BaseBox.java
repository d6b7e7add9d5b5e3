/*
 * Abstract base type with no members; SampleReader extends it.
 */
package unnamed;

public abstract class BaseBox {
}
