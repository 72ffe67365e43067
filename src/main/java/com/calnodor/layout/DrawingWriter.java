package com.calnodor.layout;

/**
 * Two first-commit callers share this name:
 * - the save pass's step over the office math objects of a story (DocumentSaver): an equation
 *   that holds no content (no child nodes) is taken out, as a written file needs an m:oMath with content;
 * - the shapes and drawing objects of a DOC file (DocWriter). An inline JPEG or PNG picture is
 *   written as DOC keeps it (MS-DOC 2.9.192, as PictureFactory reads it back): a picture character
 *   (fSpec, sprmCPicLocation) pointing at a PICF in the Data stream, followed by an inline OfficeArt
 *   shape container (FSp of a picture frame, OPT naming blip 1) and an FBSE holding the blip.
 *   Floating shapes, other image types and drawing objects would need the OfficeArt drawing group
 *   (DggInfo, FSPA), which is not written: they are left out with their content (one warning per
 *   save) and the drawing group is empty.
 */
class DrawingWriter {
    private final DocWriter writer;
    private final DrawingGroup drawingGroup = new DrawingGroup();
    private boolean warned;

    DrawingWriter(DocumentBase story) {
        this.writer = null;
    }

    DrawingWriter(DocWriter writer) {
        this.writer = writer;
    }

    int startEffect(TextRun math) {
        if (!math.hasChildNodes()) {
            math.remove();
            return 1;
        }
        return 0;
    }

    int endEffect(TextRun math) {
        return 0;
    }

    DrawingGroup getDrawingGroup() {
        return drawingGroup;
    }

    int beginShape(AutoShape shape) throws Exception {
        if (writer != null && shape.isInline() && shape.isGeometryValid()) {
            int type = shape.getGeometry().getImageType();
            if (type == 5 || type == 6) {
                writeInlinePicture(shape, shape.getGeometry().getImageBytes(), type);
                return 1;
            }
        }
        warnOnce();
        return 1;
    }

    private void writeInlinePicture(AutoShape shape, byte[] image, int type) throws Exception {
        common.ByteStreamWriter data = writer.getPieceTable();
        common.ByteStream stream = (common.ByteStream) data.getStream();
        int fc = (int) stream.getLength();
        stream.setPosition(fc);
        boolean png = type == 6;
        byte[] uid = java.security.MessageDigest.getInstance("MD5").digest(image);
        int blipLength = 8 + 17 + image.length;
        int fbseLength = 8 + 36 + blipLength;
        int spLength = 8 + (8 + 8) + (8 + 6);
        int total = 68 + spLength + fbseLength;
        data.writeInt(total);
        data.writeShort((short) 0x44);
        data.writeShort((short) 0x64);
        data.writeBytes(new byte[6 + 14]);
        data.writeShort((short) twips(shape.getWidth()));
        data.writeShort((short) twips(shape.getHeight()));
        data.writeShort((short) 1000);
        data.writeShort((short) 1000);
        data.writeBytes(new byte[30]);
        data.writeShort((short) 0);
        // the inline shape container: a picture frame (type 75) whose blip is the first one after it
        record(data, 0xF, 0, 0xF004, spLength - 8);
        record(data, 2, 75, 0xF00A, 8);
        data.writeInt(1025);
        data.writeInt(0x0A00);
        record(data, 3, 1, 0xF00B, 6);
        data.writeShort((short) 0x4104);
        data.writeInt(1);
        record(data, 2, png ? 6 : 5, 0xF007, fbseLength - 8);
        data.writeByte(png ? 6 : 5);
        data.writeByte(png ? 6 : 5);
        data.writeBytes(uid);
        data.writeShort((short) 0xFF);
        data.writeInt(blipLength);
        data.writeInt(1);
        data.writeInt(0);
        data.writeBytes(new byte[4]);
        record(data, 0, png ? 0x6E0 : 0x46A, png ? 0xF01E : 0xF01D, blipLength - 8);
        data.writeBytes(uid);
        data.writeByte(0xFF);
        data.writeBytes(image);
        CharRunProps props = CharRunProps.createSpecial();
        props.picLocation = fc;
        writer.addText("\u0001", shape.getProperties(), props);
    }

    private static void record(common.ByteStreamWriter data, int version, int instance, int type, int length)
            throws java.io.IOException {
        data.writeShort((short) (version | instance << 4));
        data.writeShort((short) type);
        data.writeInt(length);
    }

    /** Points to twips, within the PICF's 16-bit goal size. */
    private static int twips(double points) {
        return (int) Math.max(0, Math.min(0xFFFF, Math.round(points * 20)));
    }

    int endShape(AutoShape shape) {
        return 0;
    }

    int beginObject(ContentNode node) {
        warnOnce();
        return 1;
    }

    int endObject() {
        return 0;
    }

    private void warnOnce() {
        if (!warned && writer != null) {
            warned = true;
            writer.addWarning(1, "Shapes and drawing objects are not written to DOC by this writer and are left out.");
        }
    }
}
