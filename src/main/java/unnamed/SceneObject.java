package unnamed;

/**
 * A node of the scene graph.
 */
public interface SceneObject
{
}
