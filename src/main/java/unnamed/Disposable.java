/*
 * A base class whose finalizer calls release whenever isReleasable allows, which here is always.
 */
package unnamed;

public abstract class Disposable {

	public final void finalize() {
		if (isReleasable()) release();
	}

	public void reset() {
	}

	public final boolean isReleasable() {
		return true;
	}

	public final void release() {
	}
}
