/*
 * Chooses and configures the payload depacketizer for a media format id. createDepacketizer maps
 * the id to a class name, loads it by reflection and instantiates it. create then calls configure
 * on the result with the same media description. Subclasses supply copy, depacketize, getCount and
 * getFrame, and link defaults to doing nothing. Ids without a mapping, or classes that fail to
 * load or instantiate, yield null rather than an exception.
 */
package unnamed;

public abstract class PayloadDepacketizer
{

    public PayloadDepacketizer()
    {
    }

    // Instantiates the depacketizer class for a payload format id; null if none matches
    private static PayloadDepacketizer createDepacketizer(int i)
    {
        Class class1 = null;
        PayloadDepacketizer payloaddepacketizer1 = null;
        try
        {
            // Ids 9, 15, 16 and 17 share Mpeg4GenericDepacketizer. Ids 0, 3, 12, 13 and 14 share
            // DefaultDepacketizer. Unlisted ids leave class1 null.
            switch(i)
            {
            default:
                break;

            case 18: // '\022'
                class1 = Class.forName("unnamed.H264Depacketizer");
                break;

            case 15: // '\017'
                class1 = Class.forName("unnamed.Mpeg4GenericDepacketizer");
                break;

            case 10: // '\n'
                class1 = Class.forName("unnamed.LatmDepacketizer");
                break;

            case 16: // '\020'
                class1 = Class.forName("unnamed.Mpeg4GenericDepacketizer");
                break;

            case 17: // '\021'
                class1 = Class.forName("unnamed.Mpeg4GenericDepacketizer");
                break;

            case 9: // '\t'
                class1 = Class.forName("unnamed.Mpeg4GenericDepacketizer");
                break;

            case 2: // '\002'
                class1 = Class.forName("unnamed.JpegDepacketizer");
                break;

            case 1: // '\001'
                class1 = Class.forName("unnamed.MpaDepacketizer");
                break;

            case 8: // '\b'
                class1 = Class.forName("unnamed.Mp4vEsDepacketizer");
                break;

            case 0: // '\0'
            case 3: // '\003'
            case 12: // '\f'
            case 13: // '\r'
            case 14: // '\016'
                class1 = Class.forName("unnamed.DefaultDepacketizer");
                break;
            }
        }
        catch(Throwable throwable)
        {
        }
        // newInstance needs a public no-argument constructor; any exception it throws is swallowed
        // and null is returned.
        if(class1 != null)
            try
            {
                payloaddepacketizer1 = (PayloadDepacketizer)class1.newInstance();
            }
            catch(Exception exception) { }
        return payloaddepacketizer1;
    }

    public abstract PayloadDepacketizer copy();

    public abstract int depacketize(byte buf[], int i, int j);

    public abstract void configure(MediaDescription mediadescription);

    public void link(PayloadDepacketizer payloaddepacketizer, boolean flag)
    {
    }

    public abstract int getCount();

    public abstract DepacketizedFrame getFrame(int i);

    public static PayloadDepacketizer create(MediaDescription med)
    {
        PayloadDepacketizer payloaddepacketizer = createDepacketizer(med.getFormatId());
        // configure is skipped when no depacketizer was built, so callers such as JitterBuffer may
        // receive null.
        if(payloaddepacketizer != null)
            payloaddepacketizer.configure(med);
        return payloaddepacketizer;
    }
}
