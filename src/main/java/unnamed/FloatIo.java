package unnamed;

/** Single floats of the scene stream: 32-bit IEEE 754, as BIFS codes them unquantised. */
public class FloatIo {
	public static float readFloat(BitStream bs) {
		return bs.readFloat();
	}

	public static void writeFloat(BitStream bs, float f) {
		bs.writeFloat(f);
	}
}
