package unnamed;

import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * Reads SDP text line by line for SdpSession and MediaDescription. peekType looks at the type
 * letter of the next line without taking it; consume takes the line if it has the given type, and
 * its fields are then read with nextToken (fields end at blanks and at : / ; = , and quotes),
 * nextRest (the rest of the line) and the npt readers. Blank lines are passed over.
 */
public class SdpReader {

	private static final String DELIMITERS = " \t:/;=,\"";

	private final Vector lines = new Vector();

	/** Index of the line after the current one. */
	private int next;

	/** The current line: peeked, or consumed and being read. */
	private String line;

	private boolean consumed = true;

	/** Read position in the consumed line. */
	private int pos;

	public SdpReader(String text) {
		int start = 0;
		while (start < text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0)
				end = text.length();
			String s = text.substring(start, end);
			if (s.trim().length() > 0)
				lines.addElement(s.endsWith("\r") ? s.substring(0, s.length() - 1) : s);
			start = end + 1;
		}
	}

	/** True while a line is left that has not been consumed. */
	public final boolean hasMore() {
		return !consumed || next < lines.size();
	}

	/** The type letter of the line not yet consumed; 0 at the end. */
	public final char peekType() {
		if (consumed) {
			if (next >= lines.size())
				return 0;
			line = (String)lines.elementAt(next++);
			consumed = false;
		}
		return line.charAt(0);
	}

	/**
	 * Takes the next line if it is of the given type ("t=..."); its fields follow. For ' ' it only
	 * strips leading blanks from the next line.
	 */
	public final boolean consume(char type) {
		char c = peekType();
		if (c == 0)
			return false;
		if (type == ' ') {
			if (c != ' ' && c != '\t')
				return false;
			line = line.trim();
			return true;
		}
		if (c != type || line.length() < 2 || line.charAt(1) != '=')
			return false;
		consumed = true;
		pos = 2;
		return true;
	}

	/** Passes over the next lines while they are of the given type. */
	public final void skipLine(char type) {
		while (hasMore() && peekType() == type)
			consumed = true;
	}

	/** The current line, for messages. */
	public final String current() {
		return line;
	}

	private final void skipDelimiters() {
		while (pos < line.length() && DELIMITERS.indexOf(line.charAt(pos)) >= 0)
			pos++;
	}

	public final boolean hasMoreTokens() {
		int p = pos;
		skipDelimiters();
		boolean more = consumed && pos < line.length();
		pos = p;
		return more;
	}

	/** The next field of the consumed line; NoSuchElementException when none is left. */
	public final String nextToken() {
		if (!consumed)
			throw new NoSuchElementException();
		skipDelimiters();
		int start = pos;
		while (pos < line.length() && DELIMITERS.indexOf(line.charAt(pos)) < 0)
			pos++;
		if (start == pos)
			throw new NoSuchElementException();
		return line.substring(start, pos);
	}

	/** The rest of the consumed line after one separator (':' '=' ',' ';') and blanks; "" if none. */
	public final String nextRest() {
		if (!consumed)
			return "";
		String s = line.substring(Math.min(pos, line.length())).trim();
		if (s.length() > 0 && ":=,;".indexOf(s.charAt(0)) >= 0)
			s = s.substring(1).trim();
		pos = line.length();
		return s;
	}

	/** The start of an npt range ("npt=10.5-20"): seconds, NaN for "now", -1 if missing. */
	public final double nextNptStart() {
		skipDelimiters();
		int dash = line.indexOf('-', pos);
		if (dash < 0)
			dash = line.length();
		String s = line.substring(pos, dash);
		pos = Math.min(dash + 1, line.length());
		return parseNpt(s);
	}

	/** The end of an npt range: seconds, NaN for "now", -1 if missing. */
	public final double nextNptEnd() {
		String s = line.substring(pos).trim();
		pos = line.length();
		return parseNpt(s);
	}

	/** npt-time: "now", seconds ("12.5") or h:mm:ss[.frac]. */
	private static double parseNpt(String s) {
		s = s.trim();
		if (s.equalsIgnoreCase("now"))
			return Double.NaN;
		try {
			double seconds = 0;
			int colon;
			while ((colon = s.indexOf(':')) >= 0) {
				seconds = (seconds + Integer.parseInt(s.substring(0, colon))) * 60;
				s = s.substring(colon + 1);
			}
			return seconds + Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
