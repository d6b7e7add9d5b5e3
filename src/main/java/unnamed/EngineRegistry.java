package unnamed;

/** Keeps the sink of each object descriptor, by its id, where the scene finds it. */
public interface EngineRegistry {

	public abstract void register(int id, Object sink);

	public abstract void unregister(int id);
}
