package unnamed;

public class I4fj extends I4fg
{

    public I4fj()
    {
    }

    public final PayloadDepacketizer copy()
    {
        return new I4fj();
    }

    public final void configure(MediaDescription mediadescription)
    {
        super.configure(mediadescription);
    }
}
