package unnamed;

import java.util.Hashtable;

/** The Text node (88): string, length, fontStyle, maxExtent. */
public class TextFields extends Block {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, new FloatProperty(0F)
	};

	public TextFields() {
		super(88, DEFAULTS);
	}

	/** A text with a node id, registered in the table of nodes with ids. */
	public TextFields(String[] strings, FontStyleFields style, int id, ChannelConfig context, Hashtable table) {
		super(88, DEFAULTS, id, context, table);
		values[0] = strings(strings);
		values[2] = style;
	}

	/** An MFString value of strings. */
	static MultipleValue strings(String[] strings) {
		MultipleValue list = new MultipleValue();
		for (int i = 0; i < strings.length; i++)
			list.add(new PrefixedBytes(strings[i]));
		return list;
	}
}
