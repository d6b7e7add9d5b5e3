package unnamed;

public interface Vector3Source extends NodeVisitor
{
    public float[] getValue();
}
