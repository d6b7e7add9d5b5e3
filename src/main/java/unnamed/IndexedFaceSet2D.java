/*
 * Scene node for 2D polygons whose coordIndex picks points from a Coordinate2D child. polylines
 * turns those points and indices into a Path2D and is also used by IndexedLineSet2D. getOutline
 * closes each run as a face and wraps the path in an Area. A set_coordIndex event replaces
 * coordIndex with the incoming values.
 */
package unnamed;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

/**
 * IndexedFaceSet2D: polygons through the points of a Coordinate2D, by coordIndex (-1 ends a
 * face; with no index, one face through all points).
 */
public final class IndexedFaceSet2D extends CompoundNode implements EventHandler, SceneObject {
    public final IntListAttribute set_colorIndex = new IntListAttribute(this, -1, 0, -1, null);
    public final IntListAttribute set_coordIndex = new IntListAttribute(this, -1, 1, -1, null);
    public final IntListAttribute set_texCoordIndex = new IntListAttribute(this, -1, 2, -1, null);
    public final ValueNode color = new ValueNode(this, 0, 3, 0, null);
    public final ValueNode coord = new ValueNode(this, 1, 4, 1, null);
    public final ValueNode texCoord = new ValueNode(this, 2, 5, 2, null);
    public final IntListAttribute colorIndex = new IntListAttribute(this, 3, -1, -1, null);
    public final BooleanAttribute colorPerVertex = new BooleanAttribute(this, 4, -1, -1, null, true);
    public final BooleanAttribute convex = new BooleanAttribute(this, 5, -1, -1, null, true);
    public final IntListAttribute coordIndex = new IntListAttribute(this, 6, -1, -1, null);
    public final IntListAttribute texCoordIndex = new IntListAttribute(this, 7, -1, -1, null);

    public final boolean handleEvent(int code, Element element) {
        if (element == this.set_coordIndex) {
            // Only set_coordIndex is applied; other events, such as set_colorIndex, are accepted
            // with no effect.
            this.coordIndex.setIntValues(this.set_coordIndex.getIntValues());
        }
        return true;
    }

    /** The polylines through the points by index; closed for faces. */
    static Path2D.Float polylines(ValueNode coord, int[] index, boolean close) {
        SceneNode c = coord.getChild();
        // Returns null when coord holds no Coordinate2D, and callers pass that on.
        if (!(c instanceof Coordinate2D)) {
            return null;
        }
        float[] p = ((Coordinate2D) c).point.getValues();
        // Points are x,y pairs, so an odd trailing value is ignored.
        int n = p.length / 2;
        // An empty index list becomes one run through points 0..n-1.
        if (index.length == 0) {
            index = new int[n];
            for (int i = 0; i < n; i++) {
                index[i] = i;
            }
        }
        Path2D.Float path = new Path2D.Float();
        boolean started = false;
        // The loop runs one step past the end with a -1 sentinel, so the last run is ended (and
        // closed) even without a trailing -1 in the data.
        for (int i = 0; i <= index.length; i++) {
            int k = i < index.length ? index[i] : -1;
            // Out-of-range indices end a run just like -1; with 3 points, [0,1,5,2] closes 0-1,
            // then starts a new run at 2, which the sentinel closes.
            if (k < 0 || k >= n) {
                if (started && close) {
                    path.closePath();
                }
                started = false;
            } else if (!started) {
                path.moveTo(p[2 * k], p[2 * k + 1]);
                started = true;
            } else {
                path.lineTo(p[2 * k], p[2 * k + 1]);
            }
        }
        return path;
    }

    public final java.awt.Shape getOutline() {
        Path2D.Float path = polylines(this.coord, this.coordIndex.getIntValues(), true);
        // A null path passes through as null; otherwise the Area covers the closed faces.
        return path == null ? null : new Area(path);
    }
}
