/*
 * Holds the font fields of a Text with their defaults and turns them into an AWT Font and
 * justification strings. handleEvent accepts each event by returning true and does nothing else.
 */
package unnamed;

import java.awt.Font;

/**
 * FontStyle: font family, style, size (in local units), spacing and justification of a Text.
 */
public final class FontStyle extends CompoundNode implements EventHandler, SceneObject {
    /**
     * The DEF, IN and OUT ids are equal for each field and run from 0 to 8 in declaration order.
     */
    public final StringListAttribute family = new StringListAttribute(this, 0, 0, 0, null, new String[] { "SERIF" });
    public final BooleanAttribute horizontal = new BooleanAttribute(this, 1, 1, 1, null, true);
    public final StringListAttribute justify = new StringListAttribute(this, 2, 2, 2, null, new String[] { "BEGIN" });
    public final TextAttribute language = new TextAttribute(this, 3, 3, 3, null);
    public final BooleanAttribute leftToRight = new BooleanAttribute(this, 4, 4, 4, null, true);
    public final FloatAttribute size = new FloatAttribute(this, 5, 5, 5, null, 1f);
    public final FloatAttribute spacing = new FloatAttribute(this, 6, 6, 6, null, 1f);
    public final TextAttribute style = new TextAttribute(this, 7, 7, 7, null, "PLAIN");
    public final BooleanAttribute topToBottom = new BooleanAttribute(this, 8, 8, 8, null, true);

    public final boolean handleEvent(int code, Element element) {
        return true;
    }

    /** The font, of the node's size in local units. */
    public final Font getFont() {
        // Entries are scanned in order and empty ones are skipped. The first non-empty entry
        // decides: SANS gives SansSerif, TYPEWRITER gives Monospaced, SERIF keeps Serif, and any
        // other name is used as it is. For example, {"", "SANS"} gives SansSerif.
        String name = Font.SERIF;
        String[] f = this.family.getValues();
        for (int i = 0; i < f.length; i++) {
            if ("SANS".equalsIgnoreCase(f[i])) { name = Font.SANS_SERIF; break; }
            if ("TYPEWRITER".equalsIgnoreCase(f[i])) { name = Font.MONOSPACED; break; }
            if ("SERIF".equalsIgnoreCase(f[i])) { break; }
            if (f[i].length() > 0) { name = f[i]; break; }
        }
        String s = this.style.getValue().toUpperCase();
        // Both words are searched for within the style, so BOLDITALIC gives BOLD | ITALIC, and
        // PLAIN gives 0.
        int st = (s.indexOf("BOLD") >= 0 ? Font.BOLD : 0) | (s.indexOf("ITALIC") >= 0 ? Font.ITALIC : 0);
        // The font is made at size 1 and then takes the float size through deriveFont, so a
        // fractional size such as 0.5 is kept.
        return new Font(name, st, 1).deriveFont(this.size.getValue());
    }

    /** The justification along (major, index 0) or across (minor, 1) the lines. */
    public final String getJustify(int index) {
        String[] j = this.justify.getValues();
        // Missing entries fall back to BEGIN for index 0 and FIRST for index 1. For example,
        // {"MIDDLE"} gives MIDDLE at index 0 and FIRST at index 1.
        return j.length > index ? j[index].toUpperCase() : (index == 0 ? "BEGIN" : "FIRST");
    }
}
