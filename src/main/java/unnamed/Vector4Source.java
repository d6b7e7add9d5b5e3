package unnamed;

public interface Vector4Source extends NodeVisitor
{
    public float[] getValue();
}
