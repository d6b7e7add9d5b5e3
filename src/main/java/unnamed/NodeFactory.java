package unnamed;

public class NodeFactory {
    /**
     * Maps a type code to a class loaded by name and builds it with its no-argument constructor.
     * Codes not listed give null. Any failure in loading, casting or constructing also gives null,
     * so callers must handle null.
     */
    private static Drawable createDrawable(int type) {
        try {
            Class cls = null;
            switch (type) {
                case 0: cls = Class.forName("unnamed.I4qz"); break;
                case 2: cls = Class.forName("unnamed.I4pl"); break;
                case 3: cls = Class.forName("unnamed.I4q0"); break;
                case 4: cls = Class.forName("unnamed.I4pf"); break;
                case 8: cls = Class.forName("unnamed.I4pc"); break;
                case 11: cls = Class.forName("unnamed.I4u"); break;
                case 13: cls = Class.forName("unnamed.I4mz"); break;
                case 15: cls = Class.forName("unnamed.I4m1"); break;
                case 17: cls = Class.forName("unnamed.I4q1"); break;
                case 18: cls = Class.forName("unnamed.I4q2"); break;
                case 21: cls = Class.forName("unnamed.I4q3"); break;
                case 24: cls = Class.forName("unnamed.I4q4"); break;
                case 26: cls = Class.forName("unnamed.I4q5"); break;
                case 27: cls = Class.forName("unnamed.I4m2"); break;
                case 31: cls = Class.forName("unnamed.I4q6"); break;
                case 43: cls = Class.forName("unnamed.I4qn"); break;
                case 45: cls = Class.forName("unnamed.I4q7"); break;
                case 46: cls = Class.forName("unnamed.I4pi"); break;
                case 48: cls = Class.forName("unnamed.I4m3"); break;
                case 50: cls = Class.forName("unnamed.I4m4"); break;
                case 51: cls = Class.forName("unnamed.I4ra"); break;
                case 53: cls = Class.forName("unnamed.I4q9"); break;
                case 56: cls = Class.forName("unnamed.I4n4"); break;
                case 59: cls = Class.forName("unnamed.I4n2"); break;
                case 60: cls = Class.forName("unnamed.I4pj"); break;
                case 64: cls = Class.forName("unnamed.I4rf"); break;
                case 66: cls = Class.forName("unnamed.I4dg"); break;
                case 68: cls = Class.forName("unnamed.I4rg"); break;
                case 71: cls = Class.forName("unnamed.I4m5"); break;
                case 73: cls = Class.forName("unnamed.I4rh"); break;
                case 74: cls = Class.forName("unnamed.I4ri"); break;
                case 77: cls = Class.forName("unnamed.I4m6"); break;
                case 78: cls = Class.forName("unnamed.I4rj"); break;
                case 80: cls = Class.forName("unnamed.I4pk"); break;
                case 82: cls = Class.forName("unnamed.I4pg"); break;
                case 86: cls = Class.forName("unnamed.I4rl"); break;
                case 88: cls = Class.forName("unnamed.I4m7"); break;
                case 89: cls = Class.forName("unnamed.I4rm"); break;
                case 90: cls = Class.forName("unnamed.I4n5"); break;
                case 91: cls = Class.forName("unnamed.I4rn"); break;
                case 92: cls = Class.forName("unnamed.I4ro"); break;
                case 94: cls = Class.forName("unnamed.I4rp"); break;
                case 95: cls = Class.forName("unnamed.I4rq"); break;
                case 99: cls = Class.forName("unnamed.I4rr"); break;
                case 110: cls = Class.forName("unnamed.I4ph"); break;
                case 112: cls = Class.forName("unnamed.I4dw"); break;
                case 113: cls = Class.forName("unnamed.I4pn"); break;
                case 114: cls = Class.forName("unnamed.I4rk"); break;
                case 115: cls = Class.forName("unnamed.I4rb"); break;
                case 116: cls = Class.forName("unnamed.I4rc"); break;
                case 118: cls = Class.forName("unnamed.I4rd"); break;
                case 119: cls = Class.forName("unnamed.I4re"); break;
                default: break;
            }
            Drawable drawable = null;
            if (cls != null) drawable = (Drawable) cls.newInstance();
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a drawable for the block's presence code and fills it from the block. Returns null
     * when no class maps to the code. If reading a value throws, the partly filled drawable is
     * still returned rather than null.
     */
    public static Drawable read(Block block) {
        Drawable d = NodeFactory.createDrawable(block.getPresence());
        Value[] values;
        try {
            if (d == null) return d;
            // The value count comes from the presence code, not from the block, and values are
            // fetched by index from 0 to count - 1.
            int count = BlockLayout.valueCount(block.getPresence());
            values = new Value[count];
            int i;
            for (i = 0; i < count; i += 1) {
                values[i] = block.getValue(i);
            }
            // Values are handed over only after all of them were fetched, so a failed fetch leaves
            // the drawable unread.
            d.readValues(values);
            return d;
        } catch (Exception ignored) {
            return d;
        }
    }

    // Consumes the block without producing a node.
    private static AbstractNode readEmpty(Block block) {
        block.getPresence();
        read(block);

        block.isReference();
        block.hasId();
        block.getIdValue();
        return null;
    }

    public static AbstractNode create(Block block) {
        return createNode(block);
    }

    /**
     * Picks the node class by the block's parent index. For indexes not listed, the block is not
     * read and null is returned. Index 30 reads the block but still always returns null.
     */
    public static AbstractNode createNode(Block block) {
        AbstractNode node = null;
        switch (block.getParentIndex()) {
            case 0:
                // Nodes start with a null owner and -1 placeholders and get their content from
                // read.
                node = new SequenceItem(null, -1, -1, -1, null);
                break;
            case 1:
                node = new ReferenceAtom(null, -1, -1, -1, null);
                break;
            case 3:
                node = new BasicNode(null, -1, -1, -1, null);
                break;
            case 27:
                node = new LinkNode(null, -1, -1, -1, null);
                break;
            case 30:
                return readEmpty(block);
        }
        if (node != null) {
            node.read(block);
        }
        return node;
    }
}
