/*
 * Depacketizer that adds nothing to Mp4vEsDepacketizer: copy returns a new instance and configure
 * passes straight to it.
 */
package unnamed;

public class DefaultDepacketizer extends Mp4vEsDepacketizer
{

    public DefaultDepacketizer()
    {
    }

    public final PayloadDepacketizer copy()
    {
        return new DefaultDepacketizer();
    }

    public final void configure(MediaDescription mediadescription)
    {
        super.configure(mediadescription);
    }
}
