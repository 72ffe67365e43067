package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.MemoryStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The OfficeArt drawing data of a DOC file (OfficeArtContent at fcDggInfo, MS-DOC 2.9.172): the
 * drawing group (OfficeArtDggContainer) with its blip store, then one drawing (OfficeArtDgContainer)
 * per story, each after its dgglbl byte (0 the main text, 1 the headers). Each shape container of a
 * drawing's shape group becomes a floating shape by shape id (FSP spid, type from the record
 * instance) with its property tables (OPT, secondary and tertiary) copied on through
 * OfficeArtPropertyReader; the shape container beside the group with the fBackground flag is the
 * page background; a group in the shape group becomes a group shape holding its shapes. A blip is
 * embedded in its FBSE or stands at the FBSE's foDelay in the delay stream (the WordDocument
 * stream). Inline pictures do not go through here (PictureFactory reads them from the Data stream).
 */
class BlipStore {
    private final Document2 document;
    private final MessageSink warnings;
    /** The blips of the blip store by their index (pib, from 1). */
    private final Map<Integer, BlipEntry> blips = new HashMap<Integer, BlipEntry>();
    /** The shapes of the drawings by drawing (dgglbl) and shape id. */
    private final Map<Long, Node2> shapes = new HashMap<Long, Node2>();
    private AutoShape background;
    /** The FSP flags of the shape readShape read last. */
    private int shapeFlags;

    BlipStore(Document2 document, MessageSink warnings) {
        this.document = document;
        this.warnings = warnings;
    }

    Document2 getDocument() {
        return document;
    }

    /** Reads the OfficeArt content of the table stream (offset, length); delayed is the stream the FBSEs' foDelay points into. */
    void load(DataReader table, int offset, int length, byte[] delayed) throws Exception {
        // A record header alone takes 8 bytes, so content of 8 bytes or less holds no record body
        // and nothing is read.
        if (length <= 8) {
            return;
        }
        table.getBaseStream().setPosition(offset);
        byte[] b = table.readBytes(length);
        int p = 0;
        // A record header is ver/instance (bytes 0-1, instance in the top 12 bits), type (2-3) and
        // body length (4-7). A leading 0xF000 drawing group is read first; without it the drawings
        // are read from the start. An FBSE that is not embedded needs delayed to be non-null.
        if (Fib.u16(b, 2) == 0xF000) {
            // The group ends after its 8-byte header plus its body length, clipped to the content.
            int end = Math.min(length, 8 + Fib.i32(b, 4));
            for (int q = 8; q + 8 <= end; q = next(b, q)) {
                if (Fib.u16(b, q + 2) == 0xF001) {
                    readBlipStore(b, q + 8, Math.min(end, next(b, q)), delayed);
                }
            }
            p = end;
        }
        OfficeArtContext context = new OfficeArtContext(blips, warnings);
        // Each drawing needs its dgglbl byte plus an 8-byte header: 9 bytes.
        while (p + 9 <= length) {
            int drawing = b[p] & 0xff;
            p++;
            int end = Math.min(length, next(b, p));
            // Only a 0xF002 drawing container is read; any other record after a dgglbl byte is
            // skipped whole.
            if (Fib.u16(b, p + 2) == 0xF002) {
                for (int q = p + 8; q + 8 <= end; q = next(b, q)) {
                    int type = Fib.u16(b, q + 2);
                    if (type == 0xF003) {
                        readGroup(b, q + 8, Math.min(end, next(b, q)), drawing, context);
                    } else if (type == 0xF004) {
                        Node2 shape = readShape(b, q + 8, Math.min(end, next(b, q)), context);
                        // This test must follow readShape, because shapeFlags holds the flags of
                        // the FSP it read last. A later background shape replaces an earlier one.
                        if (shape instanceof AutoShape && (shapeFlags & 0x400) != 0) {
                            background = (AutoShape) shape;
                        }
                    }
                }
            }
            p = end;
        }
    }

    /** The FBSEs of the blip store: index 1, 2, ... in order. */
    private void readBlipStore(byte[] b, int p, int end, byte[] delayed) throws Exception {
        // Only 0xF007 records are counted, and the index grows even when an FBSE gives no picture,
        // so each pib still finds its own FBSE.
        int index = 1;
        for (; p + 8 <= end; p = next(b, p)) {
            if (Fib.u16(b, p + 2) != 0xF007) {
                continue;
            }
            int body = p + 8;
            int recordEnd = Math.min(end, next(b, p));
            // cbName is the byte at FBSE offset 33; the embedded blip follows the 36 fixed bytes
            // and the name (cbName 0: blip at body + 36).
            int cbName = b[body + 33] & 0xff;
            int blip = body + 36 + cbName;
            byte[] image = null;
            // An embedded blip needs at least its 8-byte header inside the FBSE; otherwise the
            // picture is read at foDelay (FBSE offset 28) with the FBSE size (offset 20).
            if (blip + 8 <= recordEnd) {
                image = PictureFactory.readBlip(b, blip, Math.min(recordEnd, blip + 8 + Fib.i32(b, blip + 4)));
            } else {
                int size = Fib.i32(b, body + 20);
                int foDelay = Fib.i32(b, body + 28);
                // A negative foDelay, one with no room for a header in the delay stream, or a size
                // of 0 leaves the entry without a picture.
                if (foDelay >= 0 && foDelay + 8 <= delayed.length && size > 0) {
                    image = PictureFactory.readBlip(delayed, foDelay, Math.min(delayed.length, foDelay + size));
                }
            }
            if (image != null) {
                blips.put(Integer.valueOf(index), new BlipEntry(new BlipData(image, image.length)));
            }
            index++;
        }
    }

    /** The shape containers and groups of a drawing's shape group, by shape id (the group's own container, the first, gives none). */
    private void readGroup(byte[] b, int p, int end, int drawing, OfficeArtContext context) throws Exception {
        for (; p + 8 <= end; p = next(b, p)) {
            Node2 shape = readChild(b, p, end, context);
            if (shape != null) {
                // getParentKey holds the spid set from the FSP. The same spid in two drawings
                // gives two entries; a repeated spid in one drawing replaces the earlier shape.
                shapes.put(key(shape.getParentKey(), drawing), shape);
            }
        }
    }

    /** The shape (0xF004) or group (0xF003) of the record at p, or null. */
    private Node2 readChild(byte[] b, int p, int end, OfficeArtContext context) throws Exception {
        int type = Fib.u16(b, p + 2);
        return type == 0xF004 ? readShape(b, p + 8, Math.min(end, next(b, p)), context)
                : type == 0xF003 ? readNestedGroup(b, p + 8, Math.min(end, next(b, p)), context) : null;
    }

    /**
     * A group in the shape group: the group shape of its first container (its FSPGR the children's
     * coordinate space) holding the shapes and groups that follow, each placed by its child anchor.
     */
    private ContentNode readNestedGroup(byte[] b, int p, int end, OfficeArtContext context) throws Exception {
        ContentNode group = null;
        for (; p + 8 <= end; p = next(b, p)) {
            Node2 shape = readChild(b, p, end, context);
            // The first ContentNode child becomes the group; shapes read before it are not kept.
            // Null when no child is a group.
            if (group == null && shape instanceof ContentNode) {
                group = (ContentNode) shape;
            } else if (group != null && shape != null) {
                group.appendChild(shape);
            }
        }
        return group;
    }

    /**
     * A shape container: its FSP (type in the instance, spid, flags: fGroup 0x1, fPatriarch 0x4,
     * fBackground 0x400, kept in shapeFlags), a group's coordinate space (FSPGR), a child's place in
     * its group's space (child anchor) and its property tables; a group gives a group shape, the
     * patriarch null.
     */
    private Node2 readShape(byte[] b, int p, int end, OfficeArtContext context) throws Exception {
        Node2 shape = null;
        // A group without an FSPGR gets a 1 x 1 space at the origin.
        int[] space = {0, 0, 1, 1};
        OfficeArtPropertyReader reader = new OfficeArtPropertyReader(context);
        // The reader wraps the whole content array, so stream positions are offsets in b.
        DataReader properties = new DataReader(new MemoryStream(b));
        for (; p + 8 <= end; p = next(b, p)) {
            int type = Fib.u16(b, p + 2);
            int instance = Fib.u16(b, p) >>> 4;
            if (type == 0xF009) {
                // FSPGR body: left, top, right, bottom.
                space = new int[] {Fib.i32(b, p + 8), Fib.i32(b, p + 12), Fib.i32(b, p + 16), Fib.i32(b, p + 20)};
            } else if (type == 0xF00A) {
                // FSP body: spid at body offset 0, flags at offset 4.
                shapeFlags = Fib.i32(b, p + 12);
                // The patriarch gives no shape; returning here skips the rest of its container.
                if ((shapeFlags & 0x4) != 0) {
                    return null;
                }
                if ((shapeFlags & 0x1) != 0) {
                    // An FSPGR is used only if it comes before the FSP. Width and height are at
                    // least 1: left 10, right 10 gives width 1.
                    shape = new ContentNode(document);
                    shape.setPositionKey(app.stream.PositionCodec.encode(space[0], space[1]));
                    shape.setSizeKey(app.stream.IntSizeCodec.encode(Math.max(1, space[2] - space[0]), Math.max(1, space[3] - space[1])));
                } else {
                    shape = new AutoShape(document, (byte) 1);
                    ((AutoShape) shape).setShapeType(instance);
                }
                shape.setParentKey(Fib.i32(b, p + 8));
            } else if (shape != null && type == 0xF00F) {
                shape.setOffsetX(Fib.i32(b, p + 8));
                shape.setOffsetY(Fib.i32(b, p + 12));
                // The child anchor holds left, top, right and bottom, so width is right - left:
                // 100 and 400 give 300.
                shape.setWidthUnchecked(Fib.i32(b, p + 16) - Fib.i32(b, p + 8));
                shape.setHeightUnchecked(Fib.i32(b, p + 20) - Fib.i32(b, p + 12));
            } else if (shape != null && (type == 0xF00B || type == 0xF121 || type == 0xF122)) {
                // A property table record (primary, secondary or tertiary): its body holds instance properties.
                OfficeArtPropertiesRecord record = new OfficeArtPropertiesRecord(type == 0xF122);
                // In OfficeArt the instance of a property table record is its property count.
                record.getHeader().setInstance(instance);
                record.setMessageSink(warnings);
                // The shared reader is moved to this record's body before each table.
                properties.getBaseStream().setPosition(p + 8);
                record.readBody(properties);
                reader.readProperties(record.getProperties(), shape);
            }
        }
        return shape;
    }

    private static int next(byte[] b, int p) {
        // A negative body length counts as 0, so every step still moves at least 8 bytes forward.
        return p + 8 + Math.max(0, Fib.i32(b, p + 4));
    }

    private static long key(int shapeId, int story) {
        // The id is masked to its unsigned low 32 bits so a negative id cannot overwrite the story
        // bits: story 1, id 1025 give 0x100000401.
        return (long) story << 32 | shapeId & 0xffffffffL;
    }

    /** The page background shape of the drawing group, or null. */
    AutoShape getContainer() {
        return background;
    }

    /** The floating shape with the id in the story (ch), or null. */
    Node2 get(int shapeId, int story) {
        return shapes.get(key(shapeId, story));
    }

    void remove(int shapeId, int story) {
        shapes.remove(key(shapeId, story));
    }
}
