/*
 * Parses a box whose payload is a sequence of child boxes and keeps the children in input order.
 * parse calls parseBox repeatedly. parseBox reads one child's size, type, optional 64-bit size and
 * optional UUID, then passes the payload to parseChild. parseChild picks a class from the static
 * boxClasses table, walking up the parent chain to build qualified keys. It creates the child,
 * calls init and then parse, skips whatever parse left unread, and offers the child to the
 * acceptChild hook before parse appends it to the list. Subclasses override acceptChild to keep
 * typed references to particular children.
 */
package unnamed;

import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ContainerBox extends AbstractBox {
    /**
     * Children in the order they were parsed; getBox, getBoxes and getBoxCount read this list and
     * getPayloadSize sums over it.
     */
    private final Vector children = new Vector();

    /* A table mapping box names to their associated box classes. */
    private static final Hashtable boxClasses = new Hashtable();

    /*
     * Register all known box classes in the object hierarchy.
     */

    static {
        Object o = null;

        // Each type is registered in its own try block, so a class that fails to load leaves only
        // that type unmapped. Such a type then parses as a RawDataBox, or as an UnknownSampleEntry
        // inside stsd.
        try {

            /* alis */
            Class boxClass = Class.forName("unnamed.AliasAtom");
            // Class.forName resolves each class from its fully qualified name string, so renaming
            // or moving a box class without updating the string here leaves its type unmapped
            // without any error. Only Exception is caught, so an Error raised while loading a
            // class propagates out of this static initializer.
            boxClasses.put("alis", boxClass);
        } catch (Exception e) {
        }

        try {

            /* co64 */
            Class boxClass = Class.forName("unnamed.ChunkOffsetBox");
            // co64 and stco both map to ChunkOffsetBox; each instance learns which one it is only
            // from the type passed to init.
            boxClasses.put("co64", boxClass);
        } catch (Exception e) {
        }

        try {

            /* cprt */
            Class boxClass = Class.forName("unnamed.CopyrightAtom");
            boxClasses.put("cprt", boxClass);
        } catch (Exception e) {
        }

        try {

            /* ctts */
            Class boxClass = Class.forName("unnamed.CompositionOffsetBox");
            boxClasses.put("ctts", boxClass);
        } catch (Exception e) {
        }

        try {

            /* dpnd */
            Class boxClass = Class.forName("unnamed.TrackReferenceTypeBox");
            // TrackReferenceTypeBox serves dpnd, hint, ipir, mpod and sync alike; instances differ
            // only by the type they are given.
            boxClasses.put("dpnd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* dinf */
            Class boxClass = Class.forName("unnamed.DataInformationBox");
            boxClasses.put("dinf", boxClass);
        } catch (Exception e) {
        }

        try {

            /* dref */
            Class boxClass = Class.forName("unnamed.DataReferenceBox");
            boxClasses.put("dref", boxClass);
        } catch (Exception e) {
        }

        try {

            /* edts */
            Class boxClass = Class.forName("unnamed.EditBox");
            boxClasses.put("edts", boxClass);
        } catch (Exception e) {
        }

        try {

            /* elst */
            Class boxClass = Class.forName("unnamed.EditListBox");
            boxClasses.put("elst", boxClass);
        } catch (Exception e) {
        }

        try {

            /* esds */
            Class boxClass = Class.forName("unnamed.ESDBox");
            boxClasses.put("esds", boxClass);
        } catch (Exception e) {
        }

        try {

            /* free */
            Class boxClass = Class.forName("unnamed.FreeSpaceAtom");
            // free and skip share FreeSpaceAtom.
            boxClasses.put("free", boxClass);
        } catch (Exception e) {
        }

        try {

            /* ftyp */
            Class boxClass = Class.forName("unnamed.FileTypeAtom");
            boxClasses.put("ftyp", boxClass);
        } catch (Exception e) {
        }

        try {

            /* hdlr */
            Class boxClass = Class.forName("unnamed.HandlerBox");
            boxClasses.put("hdlr", boxClass);
        } catch (Exception e) {
        }

        try {

            /* hint */
            Class hint = Class.forName("unnamed.TrackReferenceTypeBox");
            boxClasses.put("hint", hint);
        } catch (Exception e) {
        }

        try {

            /* hnti */
            Class hnti = Class.forName("unnamed.HintInfoAtom");
            boxClasses.put("hnti", hnti);
        } catch (Exception e) {
        }

        try {

            /* hinf */
            Class boxClass = Class.forName("unnamed.HintStatsAtom");
            boxClasses.put("hinf", boxClass);
        } catch (Exception e) {
        }

        try {

            /* maxr */
            Class boxClass = Class.forName("unnamed.MaxRateAtom");
            boxClasses.put("maxr", boxClass);
        } catch (Exception e) {
        }

        try {

            /* hmhd */
            Class boxClass = Class.forName("unnamed.HintMediaHeader");
            boxClasses.put("hmhd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* iodh */
            Class iodh = Class.forName("unnamed.HintObjectDescriptor");
            boxClasses.put("iodh", iodh);
        } catch (Exception e) {
        }

        try {

            /* iods */
            Class boxClass = Class.forName("unnamed.ObjectDescriptorBox");
            boxClasses.put("iods", boxClass);
        } catch (Exception e) {
        }

        try {

            /* ipir */
            Class boxClass = Class.forName("unnamed.TrackReferenceTypeBox");
            boxClasses.put("ipir", boxClass);
        } catch (Exception e) {
        }

        try {

            /* mdat */
            Class boxClass = Class.forName("unnamed.MediaDataBox");
            boxClasses.put("mdat", boxClass);
        } catch (Exception e) {
        }

        try {

            /* mdia */
            Class boxClass = Class.forName("unnamed.MediaBox");
            boxClasses.put("mdia", boxClass);
        } catch (Exception e) {
        }

        try {

            /* mdhd */
            Class boxClass = Class.forName("unnamed.MediaHeaderBox");
            boxClasses.put("mdhd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* minf */
            Class boxClass = Class.forName("unnamed.MediaInformationBox");
            boxClasses.put("minf", boxClass);
        } catch (Exception e) {
        }

        try {

            /* moov */
            Class boxClass = Class.forName("unnamed.MovieBox");
            boxClasses.put("moov", boxClass);
        } catch (Exception e) {
        }

        try {

            /* mp4a */
            Class boxClass = Class.forName("unnamed.AudioSampleEntry");
            // mp4a and enca share AudioSampleEntry, just as avc1 and enc1 share AvcSampleEntry and
            // mp4v and encv share VisualSampleEntry.
            boxClasses.put("mp4a", boxClass);
        } catch (Exception e) {
        }
        try {

            /* enca */
            Class boxClass = Class.forName("unnamed.AudioSampleEntry");
            boxClasses.put("enca", boxClass);
        } catch (Exception e) {
        }

        try {

            /* mp4s */
            Class boxClass = Class.forName("unnamed.Mp4sSampleEntry");
            boxClasses.put("mp4s", boxClass);
        } catch (Exception e) {
        }

        try {

            /* avcC */
            Class boxClass = Class.forName("unnamed.AvcConfigBox");
            boxClasses.put("avcC", boxClass);
        } catch (Exception e) {
        }

        try {

            /* btrt */
            Class boxClass = Class.forName("unnamed.BitrateAtom");
            boxClasses.put("btrt", boxClass);
        } catch (Exception e) {
        }

        try {

            /* href */
            Class boxClass = Class.forName("unnamed.GenericSampleEntry");
            boxClasses.put("href", boxClass);
        } catch (Exception e) {
        }

        try {

            /* avc1 */
            Class boxClass = Class.forName("unnamed.AvcSampleEntry");
            boxClasses.put("avc1", boxClass);
        } catch (Exception e) {
        }

        try {

            /* enc1 */
            Class boxClass = Class.forName("unnamed.AvcSampleEntry");
            boxClasses.put("enc1", boxClass);
        } catch (Exception e) {
        }

        try {

            /* mp4v */
            Class boxClass = Class.forName("unnamed.VisualSampleEntry");
            boxClasses.put("mp4v", boxClass);
        } catch (Exception e) {
        }

        try {

            /* encv */
            Class boxClass = Class.forName("unnamed.VisualSampleEntry");
            boxClasses.put("encv", boxClass);
        } catch (Exception e) {
        }

        try {

            /* s263 */
            Class boxClass = Class.forName("unnamed.S263SampleEntry");
            boxClasses.put("s263", boxClass);
        } catch (Exception e) {
        }

        try {

            /* h263 */
            Class boxClass = Class.forName("unnamed.H263SampleEntry");
            boxClasses.put("h263", boxClass);
        } catch (Exception e) {
        }

        try {

            /* samr */
            Class boxClass = Class.forName("unnamed.SamrSampleEntry");
            boxClasses.put("samr", boxClass);
        } catch (Exception e) {
        }

        try {

            /* mpod */
            Class boxClass = Class.forName("unnamed.TrackReferenceTypeBox");
            boxClasses.put("mpod", boxClass);
        } catch (Exception e) {
        }

        try {

            /* mvhd */
            Class boxClass = Class.forName("unnamed.MovieHeaderBox");
            boxClasses.put("mvhd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* nmhd */
            Class boxClass = Class.forName("unnamed.Mpeg4MediaHeader");
            boxClasses.put("nmhd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* rtp -hnti */
            Class boxClass = Class.forName("unnamed.RtpMovieHintInfoBox");
            // This key is reached only through the qualified lookup in parseChild: a child of type
            // 'rtp ' found directly in a box of type hnti misses as 'rtp ' and then hits as 'rtp
            // -hnti'.
            boxClasses.put("rtp -hnti", boxClass);
        } catch (Exception e) {
        }

        try {

            /* rtp -stsd */
            Class boxClass = Class.forName("unnamed.RtpSampleEntry");
            // Likewise 'rtp ' directly inside stsd resolves to 'rtp -stsd', so one four-character
            // type maps to different classes depending on its container.
            boxClasses.put("rtp -stsd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* sdp  */
            Class boxClass = Class.forName("unnamed.SdpAtom");
            // parseBox builds every type from exactly four bytes, one character each, so the
            // trailing space is part of the key; the same holds for 'urn ' and 'url '.
            boxClasses.put("sdp ", boxClass);
        } catch (Exception e) {
        }

        try {

            /* skip */
            Class boxClass = Class.forName("unnamed.FreeSpaceAtom");
            boxClasses.put("skip", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stbl */
            Class boxClass = Class.forName("unnamed.SampleTableBox");
            boxClasses.put("stbl", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stco */
            Class boxClass = Class.forName("unnamed.ChunkOffsetBox");
            boxClasses.put("stco", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stdp */
            Class boxClass = Class.forName("unnamed.DegradationPriorityBox");
            boxClasses.put("stdp", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stsc */
            Class boxClass = Class.forName("unnamed.SampleToChunkBox");
            boxClasses.put("stsc", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stsd */
            Class boxClass = Class.forName("unnamed.SampleDescriptionBox");
            boxClasses.put("stsd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stsz */
            Class boxClass = Class.forName("unnamed.SampleSizeBox");
            boxClasses.put("stsz", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stsh */
            Class boxClass = Class.forName("unnamed.ShadowSyncAtom");
            boxClasses.put("stsh", boxClass);
        } catch (Exception e) {
        }

        try {

            /* smhd */
            Class boxClass = Class.forName("unnamed.SoundMediaHeaderAtom");
            boxClasses.put("smhd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stss */
            Class boxClass = Class.forName("unnamed.SyncSampleBox");
            boxClasses.put("stss", boxClass);
        } catch (Exception e) {
        }

        try {

            /* stts */
            Class boxClass = Class.forName("unnamed.TimeToSampleBox");
            boxClasses.put("stts", boxClass);
        } catch (Exception e) {
        }

        try {

            /* sync */
            Class boxClass = Class.forName("unnamed.TrackReferenceTypeBox");
            boxClasses.put("sync", boxClass);
        } catch (Exception e) {
        }

        try {

            /* tkhd */
            Class boxClass = Class.forName("unnamed.TrackHeaderBox");
            boxClasses.put("tkhd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* trak */
            Class boxClass = Class.forName("unnamed.TrackBox");
            boxClasses.put("trak", boxClass);
        } catch (Exception e) {
        }

        try {

            /* tref */
            Class boxClass = Class.forName("unnamed.TrackReferenceBox");
            boxClasses.put("tref", boxClass);
        } catch (Exception e) {
        }

        try {

            /* udta */
            Class boxClass = Class.forName("unnamed.UserDataAtom");
            boxClasses.put("udta", boxClass);
        } catch (Exception e) {
        }

        try {

            /* urn  */
            Class boxClass = Class.forName("unnamed.URNBox");
            boxClasses.put("urn ", boxClass);
        } catch (Exception e) {
        }

        try {

            /* url  */
            Class boxClass = Class.forName("unnamed.URLBox");
            boxClasses.put("url ", boxClass);
        } catch (Exception e) {
        }

        try {

            /* uuid:AssemblyToolInfo */
            Class boxClass = Class.forName("unnamed.UserDataUuidAtom");
            // A uuid box is looked up as 'uuid:' followed by its 16 UUID bytes as converted in
            // typeWithUuid, so this entry matches only a box whose UUID bytes produce exactly this
            // text.
            boxClasses.put("uuid:AssemblyToolInfo", boxClass);
        } catch (Exception e) {
        }

        try {

            /* vmhd */
            Class boxClass = Class.forName("unnamed.VideoMediaHeaderAtom");
            boxClasses.put("vmhd", boxClass);
        } catch (Exception e) {
        }

        try {

            /* wave */
            Class boxClass = Class.forName("unnamed.WaveAtom");
            boxClasses.put("wave", boxClass);
        } catch (Exception e) {
        }

        try {
            /* sinf */
            Class boxClass = Class.forName("unnamed.ProtectionSchemeInfoBox");
            boxClasses.put("sinf", boxClass);
        } catch (Exception e) {
        }

        try {
            /* frma */
            Class boxClass = Class.forName("unnamed.FormatAtom");
            boxClasses.put("frma", boxClass);
        } catch (Exception e) {
        }

        try {
            /* schm */
            Class boxClass = Class.forName("unnamed.SchemeTypeAtom");
            boxClasses.put("schm", boxClass);
        } catch (Exception e) {
        }

        try {
            /* schi */
            Class boxClass = Class.forName("unnamed.SchemeInfoBox");
            boxClasses.put("schi", boxClass);
        } catch (Exception e) {
        }

        try {
            /* iKMS */
            Class boxClass = Class.forName("unnamed.IsmaKmsAtom");
            boxClasses.put("iKMS", boxClass);
        } catch (Exception e) {
        }

        try {
            /* iSFM */
            Class boxClass = Class.forName("unnamed.IsmaSampleFormatAtom");
            boxClasses.put("iSFM", boxClass);
        } catch (Exception e) {
        }
    }

    /**
     * Appends without checks. parse calls this only after parseChild has run acceptChild, so a
     * child that acceptChild rejects is never added.
     */
    public final void addBox(Box b) {

        children.addElement(b);
    }

    /**
     * Indexes follow parse order; an index out of range throws from Vector.elementAt.
     */
    public final Box getBox(int index) {

        return (Box) children.elementAt(index);
    }

    public final Enumeration getBoxes() {

        return children.elements();
    }

    public final int getBoxCount() {

        return children.size();
    }

    /**
     * Skips in pieces because DataInput.skipBytes takes an int and may skip fewer bytes than
     * asked; each call is capped at Integer.MAX_VALUE. The loop stops quietly when a call skips
     * nothing, for example at end of input, so fewer than count bytes may be skipped with no error
     * raised.
     */
    static void skipFully(DataInput d, long count) throws IOException {
        long remaining = count;
        while (remaining > 0) {
            int skipped = d.skipBytes((int) Math.min(remaining, (long) Integer.MAX_VALUE));
            if (skipped <= 0)
                break;
            remaining -= skipped;
        }
    }

    /**
     * Builds the lookup key. For a uuid box whose UUID was read, the key is 'uuid:' plus the UUID
     * bytes decoded with the platform default charset; any other type is used unchanged.
     */
    private static final String typeWithUuid(String type, byte[] uuid) {

        if (uuid != null && type.equals("uuid"))
            return type + ":" + new String(uuid);
        else
            return type;
    }

    /**
     * Hook for derived classes.
     * Override to filter box types that cannot become children.
     * May throw an exception if a duplicate child is attached.
     *
     * @param b Added child box.
     *
     * @exception BoxException Thrown if an illegal box arrangement is detected.
     */

    public void acceptChild(Box b) throws BoxException {
    }

    /**
     * Needs at least four bytes in buffer and four characters in boxType, otherwise it throws an
     * index exception. Each byte is sign-extended before the comparison, so a byte of 0x80 or more
     * never equals any character.
     */
    public static boolean matchesType
            (
                    byte[] buffer,
                    String boxType
            ) {

        /* Compares the first four bytes with the characters of the type. */
        return
                   buffer[0] ==  boxType.charAt(0) &&
                   buffer[1] ==  boxType.charAt(1) &&
                   buffer[2] ==  boxType.charAt(2) &&
                   buffer[3] ==  boxType.charAt(3);
    }

    /**
     * Recomputed from the children on each call rather than taken from the parse input, so bytes
     * skipped after a zero size word in parse are not counted.
     */
    public long getPayloadSize() {

        long r = 0;
        for (Enumeration en = getBoxes(); en.hasMoreElements();)
            r += ((Box) en.nextElement()).getSize();
        return r;
    }

    /**
     * Container-specific parse routine
     *
     * @return the payload size that was passed in.
     */

    public long parse(
            DataInput d,
            long offset_,
            long sizeLeft_)
            throws IOException, BoxException {
        long offset = offset_;
        long sizeLeft = sizeLeft_;

        long bytesRead = 0;
        // The one-element array lets parseChild hand back the created child while parseBox returns
        // the byte count.
        Box b[] = new Box[1];
        while (sizeLeft > 0) {

            // boxSize covers the whole child including its header, so sizeLeft stays equal to the
            // unread bytes of this payload. Example: a 40-byte payload holding children of 24 and
            // 16 bytes ends with sizeLeft 0. An empty payload reads nothing.
            long boxSize = parseBox(d, offset, b);
            if (boxSize == 0) {
                // A zero return means either the size word was 0 or input ended before it. In the
                // first case parseBox has already consumed the four size bytes, hence the minus 4:
                // with sizeLeft 20, 16 more bytes are skipped. With 4 or fewer left there is
                // nothing past the size word to skip.
                if (sizeLeft > (long) 4) {
                    /* Skip the remaining bytes of the payload. */
                    skipFully(d, sizeLeft - (long) 4);
                }
                sizeLeft = 0;
                break;
            }
            sizeLeft -= boxSize;
            offset += boxSize;
            addBox(b[0]);
        }

        // A child that claims more bytes than the payload has left drives sizeLeft below zero; by
        // then that child has already been added.
        if (sizeLeft < 0)
            throw new BoxException();

        // Returns the full payload size, so parseChild finds nothing unread for this container and
        // skips nothing more.
        return sizeLeft_;
    }

    /**
     * @return box size, or 0 if reached EOF
     */

    public final long parseBox(
            DataInput p,
            long offset,
            Box[] b  /* at least 1 element */) throws IOException, BoxException {

        // r counts the header bytes consumed: 4 for the size word, 4 for the type, 8 for a 64-bit
        // size and 16 for a UUID.
        long r = 0;

        r += 4L;
        long itemSize;
        try {
            // The size is read as an unsigned 32-bit value. Only an end of input here counts as
            // the normal end of the list; an EOFException from any later read propagates.
            itemSize = ((long) p.readInt()) & 0xFFFFFFFFL;
        } catch (EOFException ej2me) {
            return 0;
        }
        // A size word of 0 is handled like end of input: nothing more is read and the caller
        // stops.
        if (itemSize == 0)
            return 0;

        byte[] typeBytes = new byte[4];

        r += 4L;
        p.readFully(typeBytes);

        // A size word of 1 means the real size follows the type as a 64-bit value, and that value
        // still covers the whole box including its header.
        if (itemSize == 1L) {
            r += 8L;
            itemSize = p.readLong();
        }

        byte[] uuid = null;
        // The UUID is read after any 64-bit size, in the same order the header bytes are counted
        // in r.
        if (matchesType(typeBytes, "uuid")) {
            r += 16L;
            uuid = new byte[16];
            p.readFully(uuid);
        }

        // A size smaller than the header just read would leave a negative payload. Example: size
        // word 24 and type abcd with no extensions give r 8 and a 16-byte payload, while a size
        // word of 6 throws here.
        if (itemSize < r)
            throw new BoxException();

        // The type bytes are decoded as ISO-8859-1, one character per byte. parseChild returns
        // itemSize - r, so r ends equal to itemSize, the whole box.
        r += parseChild(p, this, new String(typeBytes, "8859_1"), uuid,
                (itemSize - r), offset + r, b);

        return r;
    }

    public final long parseChild(
            DataInput p,
            Box parent,
            String type,
            byte[] uuid,
            long itemSize,
            long offset,
            Box[] b) throws IOException, BoxException {

        Class boxClass;

        // Look up the type, qualifying it with the type of each ancestor
        // until a class is found or the root is reached.
        String boxClassName = typeWithUuid(type, uuid);

        // Qualification starts at this container whatever parent argument is passed.
        Box cb = this;
        // Each miss appends '-' and the current box's type to the key, then climbs one level. The
        // walk ends at the first hit or once the current box is an Mp4BoxTree. Example: 'rtp '
        // inside a box of type stsd misses as 'rtp ' and hits as 'rtp -stsd'. A type that keeps
        // missing grows by one ancestor type per step.
        while ((boxClass = (Class) boxClasses.get(boxClassName)) == null
                && !(cb instanceof Mp4BoxTree)) {
            boxClassName = boxClassName + "-" + cb.getType();
            cb = cb.getParent();
        }

        /*
         * Unknown types inside a sample description become sample entries,
         * elsewhere raw data boxes.
         */
        if (boxClass == null) {
            // Uses this container's own type, compared ignoring case, not the parent argument.
            if (!this.getType().equalsIgnoreCase("stsd")) {
                b[0] = new RawDataBox();
            } else {
                b[0] = new UnknownSampleEntry();
            }
        } else {
            try {
                // Needs an accessible no-argument constructor; any Exception during creation falls
                // back to RawDataBox, so a registered class that cannot be constructed is parsed
                // as raw data.
                b[0] = (Box) boxClass.newInstance();
            } catch (Exception ex) {
                b[0] = new RawDataBox();
            }
        }

        // init runs before parse so that a child's parse and init overrides can already see its
        // parent and type. TrackBox, for example, reads its time scale from the movie header.
        b[0].init(parent, type, uuid);
        // itemSize here is the payload size only. A parse that reads less leaves the rest to be
        // skipped, which keeps the input positioned at the next sibling's header.
        long bytesRead = b[0].parse(p, offset, itemSize);
        if (bytesRead < itemSize) {
            /* Skip unparsed bytes */
            skipFully(p, itemSize - bytesRead);
        }

        // acceptChild runs after the child is fully parsed, so subclasses can read its fields. A
        // BoxException thrown here aborts the whole parse before the child is added.
        acceptChild(b[0]);

        // Returns the payload size regardless of what parse reported, since any shortfall has
        // already been skipped.
        return itemSize;
    }

    /**
     * Prints the children through Vector.toString, which calls each child's toString.
     */
    public String toString() {
        return "Container " + children.toString();
    }
}
