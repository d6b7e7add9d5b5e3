/*
 * Turns a Block into scene nodes in two layers. create picks a wrapper node from the block's
 * parent index and lets the wrapper read the block. read picks a concrete node class from the
 * block's node-type code, instantiates it by reflection through newNode, then passes it one Value
 * per slot, with the slot count taken from Layout.slotCount for that type. Every method is static
 * and no state is kept between calls. Failures in newNode become null, while failures during
 * reading still hand back the node built so far.
 */
package unnamed;

public class NodeFactory {
    /**
     * Returns null for any code without a case, such as 1 or 5. It also returns null when the
     * class can't be found, can't be instantiated through a public no-argument constructor, or
     * isn't a SceneNode, because each such exception lands in the catch.
     */
    private static SceneNode newNode(int type) {
        try {
            Class cls = null;
            switch (type) {
                case 0: cls = Class.forName("unnamed.Anchor"); break;
                case 2: cls = Class.forName("unnamed.Appearance"); break;
                case 3: cls = Class.forName("unnamed.AudioBuffer"); break;
                case 4: cls = Class.forName("unnamed.AudioClip"); break;
                case 8: cls = Class.forName("unnamed.AudioSource"); break;
                case 11: cls = Class.forName("unnamed.Background2D"); break;
                case 13: cls = Class.forName("unnamed.Bitmap"); break;
                case 15: cls = Class.forName("unnamed.Circle"); break;
                case 17: cls = Class.forName("unnamed.Color"); break;
                case 18: cls = Class.forName("unnamed.ColorInterpolator"); break;
                case 21: cls = Class.forName("unnamed.Conditional"); break;
                case 24: cls = Class.forName("unnamed.Coordinate2D"); break;
                case 26: cls = Class.forName("unnamed.CoordinateInterpolator2D"); break;
                case 27: cls = Class.forName("unnamed.Curve2D"); break;
                case 31: cls = Class.forName("unnamed.DiscSensor"); break;
                case 43: cls = Class.forName("unnamed.FontStyle"); break;
                case 45: cls = Class.forName("unnamed.Group"); break;
                case 46: cls = Class.forName("unnamed.ImageTexture"); break;
                case 48: cls = Class.forName("unnamed.IndexedFaceSet2D"); break;
                case 50: cls = Class.forName("unnamed.IndexedLineSet2D"); break;
                case 51: cls = Class.forName("unnamed.Inline"); break;
                case 53: cls = Class.forName("unnamed.Layer2D"); break;
                case 56: cls = Class.forName("unnamed.LineProperties"); break;
                case 59: cls = Class.forName("unnamed.Material2D"); break;
                case 60: cls = Class.forName("unnamed.MovieTexture"); break;
                case 64: cls = Class.forName("unnamed.OrderedGroup"); break;
                case 66: cls = Class.forName("unnamed.PixelTexture"); break;
                case 68: cls = Class.forName("unnamed.PlaneSensor2D"); break;
                case 71: cls = Class.forName("unnamed.PointSet2D"); break;
                case 73: cls = Class.forName("unnamed.PositionInterpolator2D"); break;
                case 74: cls = Class.forName("unnamed.ProximitySensor2D"); break;
                case 77: cls = Class.forName("unnamed.Rectangle"); break;
                case 78: cls = Class.forName("unnamed.ScalarInterpolator"); break;
                case 80: cls = Class.forName("unnamed.Shape"); break;
                case 82: cls = Class.forName("unnamed.Sound2D"); break;
                case 86: cls = Class.forName("unnamed.Switch"); break;
                case 88: cls = Class.forName("unnamed.Text"); break;
                case 89: cls = Class.forName("unnamed.TextureCoordinate"); break;
                case 90: cls = Class.forName("unnamed.TextureTransform"); break;
                case 91: cls = Class.forName("unnamed.TimeSensor"); break;
                case 92: cls = Class.forName("unnamed.TouchSensor"); break;
                case 94: cls = Class.forName("unnamed.Transform2D"); break;
                case 95: cls = Class.forName("unnamed.Valuator"); break;
                case 99: cls = Class.forName("unnamed.WorldInfo"); break;
                case 110: cls = Class.forName("unnamed.MaterialKey"); break;
                case 112: cls = Class.forName("unnamed.TemporalTransform"); break;
                case 113: cls = Class.forName("unnamed.TemporalGroup"); break;
                case 114: cls = Class.forName("unnamed.ServerCommand"); break;
                case 115: cls = Class.forName("unnamed.InputSensor"); break;
                case 116: cls = Class.forName("unnamed.MatteTexture"); break;
                case 118: cls = Class.forName("unnamed.MediaControl"); break;
                case 119: cls = Class.forName("unnamed.MediaSensor"); break;
                default: break;
            }
            SceneNode drawable = null;
            // newInstance runs the no-argument constructor, so each listed class needs one; cls
            // stays null only through the default branch.
            if (cls != null) drawable = (SceneNode) cls.newInstance();
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Builds a drawable for the block's node type and fills it from the block. Returns null
     * when no class maps to the code. If reading a value throws, the partly filled drawable is
     * still returned rather than null.
     */
    public static SceneNode read(Block block) {
        SceneNode d = NodeFactory.newNode(block.getNodeType());
        Value[] values;
        try {
            // Checked inside the try so an unmapped type returns null before Layout.slotCount or
            // any block read runs.
            if (d == null) return d;
            // The value count comes from the node type, not from the block, and values are
            // fetched by index from 0 to count - 1.
            int count = Layout.slotCount(block.getNodeType());
            values = new Value[count];
            int i;
            for (i = 0; i < count; i += 1) {
                values[i] = block.getValue(i);
            }
            // If getValue or readValues throws, d is still returned, so callers can't tell a fully
            // read node from a partial one by nullness.
            d.readValues(values);
            return d;
        } catch (Exception ignored) {
            return d;
        }
    }

    // Consumes the block without producing a node.
    private static AbstractNode readEmpty(Block block) {
        block.getNodeType();
        // The node built by read is dropped, the results of the getter calls below are ignored
        // too, and the method returns null in every case.
        read(block);

        block.isReference();
        block.hasId();
        block.getId();
        return null;
    }

    /**
     * Parent indexes 0, 1, 3 and 27 each get a fresh wrapper with a null owner, ids of -1 and a
     * null name. Index 30 goes through readEmpty and yields null, and any other index yields null
     * without touching the block. For example, index 27 builds a LinkNode, which loads the block's
     * node and casts it to LinkTarget.
     */
    public static AbstractNode create(Block block) {
        AbstractNode node = null;
        switch (block.getParentIndex()) {
            case 0:
                node = new SequenceItem(null, -1, -1, -1, null);
                break;
            case 1:
                node = new DrawableChild(null, -1, -1, -1, null);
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
            // Exceptions thrown by the wrapper's read, such as LinkNode's ClassCastException when
            // the loaded node is no LinkTarget, are not caught here and reach the caller.
            node.read(block);
        }
        return node;
    }
}
