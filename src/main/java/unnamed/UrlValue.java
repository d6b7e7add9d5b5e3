package unnamed;

/**
 * SFURL: one bit that says whether an object descriptor id (10 bits) follows or a URL string
 * (coded as SFString).
 */
public class UrlValue extends TypedValue {
	private int odId = -1;
	private PrefixedBytes url;

	public UrlValue(BitStream bs) {
		if (bs.readBoolean())
			odId = bs.readBits(10);
		else
			url = new PrefixedBytes(bs);
	}

	/** A URL that names an object descriptor of the presentation. */
	public UrlValue(int odId) {
		this.odId = odId;
	}

	public UrlValue(String url) {
		this.url = new PrefixedBytes(url);
	}

	public final boolean isOd() {
		return url == null;
	}

	/** The object descriptor id, -1 for a URL string. */
	public final int getOdId() {
		return odId;
	}

	/** The URL string, null for an object descriptor id. */
	public final String getUrl() {
		return url == null ? null : url.asString();
	}

	public final void write(BitStream bs) {
		bs.writeBoolean(url == null);
		if (url == null)
			bs.writeBitField(odId, 10);
		else
			url.write(bs);
	}

	public boolean equals(Object o) {
		if (!(o instanceof UrlValue))
			return false;
		UrlValue v = (UrlValue) o;
		return url == null ? v.url == null && v.odId == odId : getUrl().equals(v.getUrl());
	}

	public int hashCode() {
		return url == null ? odId : getUrl().hashCode();
	}
}
