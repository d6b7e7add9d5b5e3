package unnamed;

/**
 * The PROTO list of a scene replacement, which version 2 streams carry after the USENAMES bit:
 * one bit, 0 for no PROTOs. PROTOs are not supported. Version 1 streams have no list.
 */
public class ProtoList {
	public ProtoList(BitStream bs, ChannelConfig config) throws BadDataException {
		if (config.version >= 2 && bs.readBoolean())
			throw new BadDataException();
	}
}
