/*
 * Passes id 9 and six field defaults, all null but the fifth.
 */
package unnamed;

public class AudioSwitchFields extends GroupingNodeFields {
	private static final Value[] DEFAULTS = new Value[] {
		null, null, null, null, new Int32Value(1), null
	};

	public AudioSwitchFields() {
		super(9, DEFAULTS, 2);
	}
}
