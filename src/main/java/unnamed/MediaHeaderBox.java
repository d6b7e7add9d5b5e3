/*
 * Reads the fields of a media header box that follow the FullBox part parsed by the superclass. In
 * version 0 the times and duration are 32 bits wide; in other versions they are 64 bits.
 */
package unnamed;

import java.io.DataInput;
import java.io.IOException;

/** 
 * Media header box ("mdhd").
 */
public class MediaHeaderBox extends FullBox {
		private long creationTime;
		private long modificationTime;
		private int timescale;
		private long duration;
		private short language;
		
		public MediaHeaderBox () throws BoxException {
			init(null, "mdhd", null);
		}

		public final int getTimescale() {
			return timescale;
		}

		public final long getPayloadSize() {
			// The version 0 body is 20 bytes: two 4-byte times, a 4-byte timescale, a 4-byte
			// duration, a 2-byte language and 2 reserved bytes. Other versions widen three fields
			// by 4 bytes each, giving 32.
			return super.getPayloadSize() + 8 + 4 + 8 + (getVersion() == 0 ? 0 : 12);
		}

		public final long parse(DataInput inputStream, long bytesRemaining, long bytesAvailable) throws IOException, BoxException {
			long totalRead = super.parse(inputStream, bytesRemaining, bytesAvailable);

			if (bytesAvailable - totalRead < 8 + 4 + 8 + (getVersion() == 0 ? 0 : 12))
				throw new IOException();

			if (getVersion() == 0) {
				// Masking keeps the 32-bit value unsigned, so 0xFFFFFFFF reads as 4294967295, not
				// -1.
				creationTime = inputStream.readInt() & 0xFFFFFFFFL;
				modificationTime = inputStream.readInt() & 0xFFFFFFFFL;
			} else {
				creationTime = inputStream.readLong();
				modificationTime = inputStream.readLong();
			}

			timescale = inputStream.readInt();

			if (getVersion() == 0)
				duration = inputStream.readInt() & 0xFFFFFFFFL;
			else
				duration = inputStream.readLong();

			language = inputStream.readShort();

			short reserved = inputStream.readShort();

			return totalRead + 8 + 4 + 8 + (getVersion() == 0 ? 0 : 12);
		}
		
		public final String toString () {
			return new StringBuffer("MediaHeader ").append(super.toString()).append(" Creation: ").append(creationTime).append(" Modification: ").append(modificationTime).append(" Timescale: ").append(timescale).append(" Duration: ").append(duration).append(" Language: ").append(language).toString();
		}
}
