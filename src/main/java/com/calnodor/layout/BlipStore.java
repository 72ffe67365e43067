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
 * page background. Groups nested in the shape group are not read. A blip is embedded in its FBSE
 * or stands at the FBSE's foDelay in the delay stream (the WordDocument stream). Inline pictures
 * do not go through here (PictureFactory reads them from the Data stream).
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
        if (length <= 8) {
            return;
        }
        table.getBaseStream().setPosition(offset);
        byte[] b = table.readBytes(length);
        int p = 0;
        if (Fib.u16(b, 2) == 0xF000) {
            int end = Math.min(length, 8 + Fib.i32(b, 4));
            for (int q = 8; q + 8 <= end; q = next(b, q)) {
                if (Fib.u16(b, q + 2) == 0xF001) {
                    readBlipStore(b, q + 8, Math.min(end, next(b, q)), delayed);
                }
            }
            p = end;
        }
        OfficeArtContext context = new OfficeArtContext(blips, warnings);
        while (p + 9 <= length) {
            int drawing = b[p] & 0xff;
            p++;
            int end = Math.min(length, next(b, p));
            if (Fib.u16(b, p + 2) == 0xF002) {
                for (int q = p + 8; q + 8 <= end; q = next(b, q)) {
                    int type = Fib.u16(b, q + 2);
                    if (type == 0xF003) {
                        readGroup(b, q + 8, Math.min(end, next(b, q)), drawing, context);
                    } else if (type == 0xF004) {
                        AutoShape shape = readShape(b, q + 8, Math.min(end, next(b, q)), context);
                        if (shape != null && (shapeFlags & 0x400) != 0) {
                            background = shape;
                        }
                    }
                }
            }
            p = end;
        }
    }

    /** The FBSEs of the blip store: index 1, 2, ... in order. */
    private void readBlipStore(byte[] b, int p, int end, byte[] delayed) throws Exception {
        int index = 1;
        for (; p + 8 <= end; p = next(b, p)) {
            if (Fib.u16(b, p + 2) != 0xF007) {
                continue;
            }
            int body = p + 8;
            int recordEnd = Math.min(end, next(b, p));
            int cbName = b[body + 33] & 0xff;
            int blip = body + 36 + cbName;
            byte[] image = null;
            if (blip + 8 <= recordEnd) {
                image = PictureFactory.readBlip(b, blip, Math.min(recordEnd, blip + 8 + Fib.i32(b, blip + 4)));
            } else {
                int size = Fib.i32(b, body + 20);
                int foDelay = Fib.i32(b, body + 28);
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

    /** The shape containers of a drawing's shape group (the first one is the group's own). */
    private void readGroup(byte[] b, int p, int end, int drawing, OfficeArtContext context) throws Exception {
        for (; p + 8 <= end; p = next(b, p)) {
            if (Fib.u16(b, p + 2) == 0xF004) {
                AutoShape shape = readShape(b, p + 8, Math.min(end, next(b, p)), context);
                if (shape != null) {
                    shapes.put(key(shape.getParentKey(), drawing), shape);
                }
            }
        }
    }

    /**
     * A shape container: its FSP (type in the instance, spid, flags: fGroup 0x1, fPatriarch 0x4,
     * fBackground 0x400, kept in shapeFlags) and property tables; null for the group's own container.
     */
    private AutoShape readShape(byte[] b, int p, int end, OfficeArtContext context) throws Exception {
        AutoShape shape = null;
        OfficeArtPropertyReader reader = new OfficeArtPropertyReader(context);
        DataReader properties = new DataReader(new MemoryStream(b));
        for (; p + 8 <= end; p = next(b, p)) {
            int type = Fib.u16(b, p + 2);
            int instance = Fib.u16(b, p) >>> 4;
            if (type == 0xF00A) {
                shapeFlags = Fib.i32(b, p + 12);
                if ((shapeFlags & 0x5) != 0) {
                    return null;
                }
                shape = new AutoShape(document, (byte) 1);
                shape.setParentKey(Fib.i32(b, p + 8));
                shape.setShapeType(instance);
            } else if (shape != null && (type == 0xF00B || type == 0xF121 || type == 0xF122)) {
                OfficeArtPropertyTable table = new OfficeArtPropertyTable();
                properties.getBaseStream().setPosition(p + 8);
                table.readProperties(properties, instance, warnings);
                reader.readProperties(table, shape);
            }
        }
        return shape;
    }

    private static int next(byte[] b, int p) {
        return p + 8 + Math.max(0, Fib.i32(b, p + 4));
    }

    private static long key(int shapeId, int story) {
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
