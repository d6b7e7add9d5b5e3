package unnamed;

/** The stream opener under the name MediaPanel uses. */
public class DefaultStreamOpener extends DmifServiceOpener {
}
