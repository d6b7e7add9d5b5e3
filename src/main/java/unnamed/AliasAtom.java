package unnamed;

public class AliasAtom extends CodecInfo {
    public AliasAtom() throws BoxException {
      init(null, "alis", null);
    }
}
