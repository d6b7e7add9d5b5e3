/*
 * Container for a wave box that keeps its ESD child and exposes that child's data.
 */
package unnamed;

public class WaveAtom extends ContainerBox {
  private ESDBox track;

    public WaveAtom() throws BoxException { 
        init(null, "wave", null);
    }
  
  public final byte[] getData() {
    return track == null ? null : track.getData();
  }
  
    public final void acceptChild(Box child) throws BoxException {
        if (child instanceof ESDBox) {
          // A later ESD child replaces an earlier one.
          track = (ESDBox) child;
        }
    }
}
