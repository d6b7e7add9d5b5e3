/*
 * Base for bit-stream scene update commands, each coded as a 2-bit kind followed by a 2-bit
 * subkind unless the kind is 3. create reads these codes, picks a subclass by name, builds it with
 * its no-argument constructor and has it decode the rest of its body. encode writes the same codes
 * back before the subclass writes its body.
 */
package unnamed;

import java.util.Hashtable;

public abstract class SyntaxElement
{

    /**
     * encode writes kind first. subKind follows only when kind is not 3, and the one-argument
     * constructor leaves it at 0.
     */
    private int kind;
    private int subKind;

    public SyntaxElement(int kind)
    {
        this(kind, 0);
    }

    public SyntaxElement(int kind, int subKind)
    {
        this.kind = kind;
        this.subKind = subKind;
    }

    public static SyntaxElement create(BitStream in, ChannelConfig config, Hashtable classMap) throws BadDataException
    {
        Class cls = null;
        // Kind 0 selects insertions, 1 deletions, 2 replacements and 3 a whole scene replace. A
        // subcode of 1 is rejected for insertions and deletions, and accepted for replacements as
        // a field replacement. So bits 10 then 01 give FieldReplacement.
        int variant = in.readBits(2);
        switch(variant)
        {
        case 0:
            switch(in.readBits(2))
            {
            case 0:
                try
                {
                    cls = Class.forName("unnamed.NodeInsertion");
                }
                catch(Exception e) { }
                break;

            case 1:
                throw new BadDataException();

            case 2:
                try
                {
                    cls = Class.forName("unnamed.IndexedValueInsertion");
                }
                catch(Exception e) { }
                break;

            case 3:
                try
                {
                    cls = Class.forName("unnamed.RouteInsertion");
                }
                catch(Exception e) { }
                break;
            }
            break;

        case 1:
            switch(in.readBits(2))
            {
            case 0:
                try
                {
                    cls = Class.forName("unnamed.NodeDeletion");
                }
                catch(Exception e) { }
                break;

            case 1:
                throw new BadDataException();

            case 2:
                try
                {
                    cls = Class.forName("unnamed.IndexedValueDeletion");
                }
                catch(Exception e) { }
                break;

            case 3:
                try
                {
                    cls = Class.forName("unnamed.RouteDeletion");
                }
                catch(Exception e) { }
                break;
            }
            break;

        case 2:
            switch(in.readBits(2))
            {
            case 0:
                try
                {
                    cls = Class.forName("unnamed.NodeReplacement");
                }
                catch(Exception e) { }
                break;

            case 1:
                try
                {
                    cls = Class.forName("unnamed.FieldReplacement");
                }
                catch(Exception e) { }
                break;

            case 2:
                try
                {
                    cls = Class.forName("unnamed.IndexedValueReplacement");
                }
                catch(Exception e) { }
                break;

            case 3:
                try
                {
                    cls = Class.forName("unnamed.RouteReplacement");
                }
                catch(Exception e) { }
                break;
            }
            break;

        case 3:
            try
            {
                cls = Class.forName("unnamed.SceneReplace");
            }
            catch(Exception e) { }
            break;
        }
        // A class that fails to load or to instantiate leaves nothing to decode, so it falls
        // through to the exception below.
        if(cls != null)
        {
            SyntaxElement element = null;
            try
            {
                element = (SyntaxElement)cls.newInstance();
            }
            catch(Exception e) { }
            if(element != null)
            {
                element.decodeBody(in, config, classMap);
                return element;
            }
        }
        // This is reached for any code with no class, or any class that could not be loaded or
        // created.
        throw new BadDataException();
    }

    /**
     * The two codes are written first, so create can read them back and choose the same subclass
     * before encodeBody's data.
     */
    public final void encode(BitStream out, ChannelConfig config, Hashtable classMap) throws BadDataException
    {
        out.writeBitField(kind, 2);
        if(kind != 3)
            out.writeBitField(subKind, 2);
        encodeBody(out, config, classMap);
    }

    public abstract void encodeBody(BitStream out, ChannelConfig config, Hashtable classMap) throws BadDataException;

    public abstract void decodeBody(BitStream in, ChannelConfig config, Hashtable classMap) throws BadDataException;
}
