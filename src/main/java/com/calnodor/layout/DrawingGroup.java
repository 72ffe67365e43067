package com.calnodor.layout;

import common.ByteStream;
import common.ByteStreamWriter;
import common.Codecs;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The OfficeArt content of a DOC file (MS-DOC OfficeArtContent at fcDggInfo): the drawing group
 * (OfficeArtDggContainer: FDGG and the blip store, whose FBSEs point at their blips in the
 * WordDocument stream, the delay stream), then one drawing each (a dgglbl byte, 0 main text and
 * 1 headers, and an OfficeArtDgContainer: FDG, the group holding the patriarch shape and the
 * shapes DrawingWriter hands it, and the page background shape of the main text).
 */
class DrawingGroup {
    /** The shapes of the main text (0) and of the headers (1): their OfficeArtSpContainers and last shape id. */
    private final List<List<byte[]>> shapes = Arrays.asList(new ArrayList<byte[]>(), new ArrayList<byte[]>());
    /**
     * Each drawing's ids start at its base, 1024 for main text and 2048 for headers. The base is
     * its group's id, so the first shapes get 1025 and 2049.
     */
    private final int[] lastIds = {1 << 10, 2 << 10};
    private byte[] background;
    /** The blips of the store, by index (pib) from 1. */
    private final List<Blip> blips = new ArrayList<>();

    /** A blip of the store: the picture bytes, its blip type (5 JPEG, 6 PNG), MD5, references and foDelay. */
    private static final class Blip {
        final byte[] image;
        final int type;
        final byte[] uid;
        int references = 1;
        int offset;

        Blip(byte[] image, int type, byte[] uid) {
            this.image = image;
            this.type = type;
            this.uid = uid;
        }
    }

    void init(NamespaceInfo trackChanges) {
    }

    /** A new shape id in the drawing of the main text (0) or of the headers (1); the drawing's first id, 1024 per drawing, is its group's. */
    int newShapeId(int drawing) {
        // Pre-increment: the counter always holds the last id given.
        return ++lastIds[drawing];
    }

    /** The number of shape ids the drawing has given out, its group's included. */
    private int idsUsed(int drawing) {
        // For headers after three shapes, lastIds is 2051, so 2051 - 2048 + 1 = 4 ids: the group's
        // and three shapes'.
        return lastIds[drawing] - ((drawing + 1) << 10) + 1;
    }

    /** Adds the shape's container (see shapeContainer) to the drawing. */
    void addShape(int drawing, byte[] container) {
        shapes.get(drawing).add(container);
    }

    /** The page background shape of the main text's drawing. */
    void setBackground(byte[] container) {
        background = container;
    }

    /** Puts the picture (5 JPEG, 6 PNG) in the blip store once and returns its 1-based index (the pib property). */
    int addBlip(byte[] image, int type) throws Exception {
        // Pictures are matched by the MD5 of their bytes. A repeat only raises the reference count
        // and keeps the first blip's type.
        byte[] uid = java.security.MessageDigest.getInstance("MD5").digest(image);
        for (int i = 0; i < blips.size(); i++) {
            if (Arrays.equals(uid, blips.get(i).uid)) {
                blips.get(i).references++;
                return i + 1;
            }
        }
        blips.add(new Blip(image, type, uid));
        // The new blip is last, so its 1-based index is the list size.
        return blips.size();
    }

    /**
     * Writes the OfficeArt content at the table stream's position and the blips at the end of the
     * WordDocument stream; returns the content's length (0, nothing written, when there are no shapes).
     */
    int write(ByteStreamWriter table, ByteStreamWriter word, boolean hasHeaders) throws IOException {
        // Nothing is written, not even blips, when neither drawing has a shape and there is no
        // background.
        if (shapes.get(0).isEmpty() && shapes.get(1).isEmpty() && background == null) {
            return 0;
        }
        int start = (int) table.getStream().getPosition();
        ByteStream delay = (ByteStream) word.getStream();
        // Blips are written first, so each offset is known before its FBSE records it in the table
        // stream.
        for (Blip blip : blips) {
            blip.offset = (int) delay.getLength();
            // Each blip is appended at the stream's current length, whatever the writer's position
            // was.
            delay.setPosition(blip.offset);
            writeBlip(word, blip.type, blip.uid, blip.image);
        }
        // Without headers only the main text's drawing is written, and any header shapes are left
        // out.
        int drawings = hasHeaders ? 2 : 1;
        int spidMax = 0;
        int saved = 0;
        for (int i = 0; i < drawings; i++) {
            // spidMax is one past the highest id given; for example, main text ending at 1026
            // gives 1027.
            spidMax = Math.max(spidMax, lastIds[i] + 1);
            saved += idsUsed(i);
        }
        // The store is an 8-byte header plus 44 bytes per FBSE (8 header, 36 body).
        int storeLength = blips.isEmpty() ? 0 : 8 + 44 * blips.size();
        // DggContainer body: FDGG header 8, its 16 fixed bytes, 8 per drawing cluster, then the
        // store.
        record(table, 0xF, 0, 0xF000, 8 + 16 + 8 * drawings + storeLength);
        record(table, 0, 0, 0xF006, 16 + 8 * drawings);
        table.writeInt(spidMax);
        // FDGG: spidMax, cidcl (one more than the clusters), cspSaved and cdgSaved, then each
        // drawing's cluster (dgid, ids used).
        table.writeInt(drawings + 1);
        table.writeInt(saved);
        table.writeInt(drawings);
        for (int i = 0; i < drawings; i++) {
            table.writeInt(i + 1);
            table.writeInt(idsUsed(i));
        }
        if (!blips.isEmpty()) {
            record(table, 0xF, blips.size(), 0xF001, 44 * blips.size());
            for (Blip blip : blips) {
                // The blip length counts its 8-byte header and the 17 bytes of UID and tag ahead
                // of the picture.
                writeFbse(table, blip.type, blip.uid, 8 + 17 + blip.image.length, blip.references, blip.offset);
            }
        }
        for (int i = 0; i < drawings; i++) {
            // Each drawing is preceded by its dgglbl byte, 0 for main text or 1 for headers.
            table.writeByte(i);
            writeDrawing(table, i);
        }
        // Measured from the table position on entry, so this is the length of what this call
        // wrote.
        return (int) table.getStream().getPosition() - start;
    }

    /** The OfficeArtDgContainer of the drawing: FDG, the group (patriarch first, then the shapes), the background. */
    private void writeDrawing(ByteStreamWriter table, int drawing) throws IOException {
        // The group is its 8-byte header plus the patriarch's 48 bytes (SpContainer header 8,
        // FSPGR 8+16, FSP 8+8), plus each shape container.
        int groupLength = 8 + 48;
        for (byte[] shape : shapes.get(drawing)) {
            groupLength += shape.length;
        }
        byte[] back = drawing == 0 ? background : null;
        // DgContainer body: FDG 16 (header and two ints), the group, and the background if there
        // is one.
        record(table, 0xF, 0, 0xF002, 16 + groupLength + (back != null ? back.length : 0));
        record(table, 0, drawing + 1, 0xF008, 8);
        table.writeInt(idsUsed(drawing));
        table.writeInt(lastIds[drawing]);
        // The group's body length excludes its own 8-byte header.
        record(table, 0xF, 0, 0xF003, groupLength - 8);
        record(table, 0xF, 0, 0xF004, 40);
        record(table, 1, 0, 0xF009, 16);
        // FSPGR: 16 zero bytes for the group's rectangle.
        table.writeBytes(new byte[16]);
        record(table, 2, 0, 0xF00A, 8);
        // The patriarch takes the drawing's base id, 1024 or 2048.
        table.writeInt((drawing + 1) << 10);
        // fGroup, fPatriarch
        table.writeInt(0x5);
        for (byte[] shape : shapes.get(drawing)) {
            table.writeBytes(shape);
        }
        if (back != null) {
            table.writeBytes(back);
        }
    }

    /**
     * An OfficeArtSpContainer: FSP (the shape type, id and flags), FOPT (the properties, all
     * simple), for a shape in the text the client anchor (0, the FSPA holds the place), the client
     * data and, for a text box, the client text box (its text id, lTxid).
     */
    static byte[] shapeContainer(int shapeType, int spid, int flags, OfficeArtPropertiesRecord properties,
            boolean anchored, int textId) throws Exception {
        ByteStreamWriter out = new ByteStreamWriter(new ByteStream(), Codecs.getInstance());
        int count = properties.getProperties().size();
        // Body: FSP 16, FOPT header 8 plus 6 per property, then 12 each for anchor, client data
        // and text box. For example, 3 properties, anchored, no text: 16+8+18+12+12 = 66.
        int length = 16 + 8 + 6 * count + (anchored ? 12 : 0) + 12 + (textId != 0 ? 12 : 0);
        record(out, 0xF, 0, 0xF004, length);
        record(out, 2, shapeType, 0xF00A, 8);
        out.writeInt(spid);
        out.writeInt(flags);
        // The FOPT record's header (its instance is the number of properties), then its body.
        RecordHeader header = properties.getHeader();
        // The length assumes 6 bytes per property, with no complex data after them.
        record(out, header.getVersion(), count, header.getType(), 6 * count);
        properties.writeBody(out);
        if (anchored) {
            record(out, 0, 0, 0xF010, 4);
            out.writeInt(0);
        }
        record(out, 0, 0, 0xF011, 4);
        out.writeInt(1);
        if (textId != 0) {
            record(out, 0, 0, 0xF00D, 4);
            out.writeInt(textId);
        }
        return ((ByteStream) out.getStream()).toBytes();
    }

    /** An FBSE (36 bytes and its header) of a blip of the type (5 JPEG, 6 PNG) at foDelay in the delay stream, 0 when it follows. */
    static void writeFbse(ByteStreamWriter data, int type, byte[] uid, int blipLength, int references, int delayOffset)
            throws IOException {
        // With foDelay 0 the blip follows inside this record, so its length is added.
        record(data, 2, type, 0xF007, 36 + (delayOffset == 0 ? blipLength : 0));
        // btWin32 and btMacOS both take the same type.
        data.writeByte(type);
        data.writeByte(type);
        data.writeBytes(uid);
        data.writeShort((short) 0xFF);
        data.writeInt(blipLength);
        data.writeInt(references);
        data.writeInt(delayOffset);
        // Four trailing bytes: the unused fields and cbName 0, with no name after them.
        data.writeBytes(new byte[4]);
    }

    /** The OfficeArtBlipPNG or OfficeArtBlipJPEG record of the picture (one UID, tag 0xFF). */
    static void writeBlip(ByteStreamWriter data, int type, byte[] uid, byte[] image) throws IOException {
        boolean png = type == 6;
        // The instance marks one UID (0x6E0 PNG, 0x46A JPEG). The length counts 16 UID bytes, the
        // tag byte and the picture.
        record(data, 0, png ? 0x6E0 : 0x46A, png ? 0xF01E : 0xF01D, 17 + image.length);
        data.writeBytes(uid);
        data.writeByte(0xFF);
        data.writeBytes(image);
    }

    /** An OfficeArt record header: version (4 bits) and instance (12 bits), type, body length. */
    static void record(ByteStreamWriter data, int version, int instance, int type, int length) throws IOException {
        // Version 0xF with instance 0 gives 0x000F. An instance wider than 12 bits is cut off by
        // the short cast.
        data.writeShort((short) (version | instance << 4));
        data.writeShort((short) type);
        data.writeInt(length);
    }
}
