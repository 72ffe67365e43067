package com.calnodor.layout;

/**
 * Two first-commit callers share this name:
 * - the save pass's step over the office math objects of a story (DocumentSaver): an equation
 *   that holds no content (no child nodes) is taken out, as a written file needs an m:oMath with content;
 * - the shapes and drawing objects of a DOC file (DocWriter). An inline JPEG or PNG picture is
 *   written as DOC keeps it (MS-DOC 2.9.192, as PictureFactory reads it back): a picture character
 *   (fSpec, sprmCPicLocation) pointing at a PICF in the Data stream, followed by an inline OfficeArt
 *   shape container (FSp of a picture frame, OPT naming blip 1) and an FBSE holding the blip.
 *   A floating shape of the main text or a header (a JPEG or PNG picture, a shape, a text box) is
 *   an anchor character (fSpec 0x08) with its FSPA in the story's PlcSpa, and its shape container
 *   in the story's drawing of the drawing group (DrawingGroup), a picture's blip in the blip store;
 *   a text box's paragraphs are written to the story's text box story, with its FTXBXS and break;
 *   the document's page background is the background shape of the main text's drawing. Other
 *   floating objects (other image types, embedded objects, shapes in groups, notes, comments or
 *   text boxes) and drawing objects are left out with their content (one warning per save).
 */
class DrawingWriter {
    private final DocWriter writer;
    private final DrawingGroup drawingGroup = new DrawingGroup();
    private boolean warned;
    /** The text boxes whose text is being written (to their text box story). */
    private final java.util.ArrayDeque<AutoShape> textBoxes = new java.util.ArrayDeque<>();

    DrawingWriter(DocumentBase story) {
        this.writer = null;
    }

    DrawingWriter(DocWriter writer) throws Exception {
        this.writer = writer;
        AutoShape background = writer.getDocument().getBackground();
        if (background != null) {
            // the page background: the main text's first shape (1025), fBackground and fHaveSpt
            drawingGroup.setBackground(DrawingGroup.shapeContainer(1, drawingGroup.newShapeId(0), 0x0C00,
                    properties(background, 0, 0), false, 0));
        }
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
        int story = writer != null ? writer.getSubdocumentType() : -1;
        if (!shape.isInline() && (story == 0 || story == 2) && !(shape.getParentNode() instanceof Node2)
                && shape.getShapeType() > 0) {
            int type = shape.isGeometryValid() ? shape.getGeometry().getImageType() : 0;
            if (!shape.isGeometryValid() || type == 5 || type == 6) {
                return writeFloatingShape(shape, story == 2 ? 1 : 0, type);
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
        DrawingGroup.record(data, 0xF, 0, 0xF004, spLength - 8);
        DrawingGroup.record(data, 2, 75, 0xF00A, 8);
        data.writeInt(1025);
        data.writeInt(0x0A00);
        // its property table: the blip (pib 1)
        OfficeArtPropertiesRecord properties = new OfficeArtPropertiesRecord();
        properties.getProperties().addIntProperty(260, 1);
        DrawingGroup.record(data, 3, 1, 0xF00B, 6);
        properties.writeBody(data);
        DrawingGroup.writeFbse(data, type, uid, blipLength, 1, 0);
        DrawingGroup.writeBlip(data, type, uid, image);
        CharRunProps props = CharRunProps.createSpecial();
        props.picLocation = fc;
        writer.addText("\u0001", shape.getProperties(), props);
    }

    /**
     * A floating shape of the main text (drawing 0) or a header (1): its FSPA at the anchor
     * character, its shape container (a picture's blip in the store), and for a text box, its
     * FTXBXS and break at the start of its text in the text box story, which its paragraphs
     * (visited next, 0) are written to until endShape.
     */
    private int writeFloatingShape(AutoShape shape, int drawing, int imageType) throws Exception {
        int spid = drawingGroup.newShapeId(drawing);
        PlcEntry anchor = new PlcEntry();
        anchor.data = anchorBytes(shape, spid, drawing == 1);
        writer.addPlcEntry(anchor);
        writer.addText("\u0008", shape.getProperties(), CharRunProps.createSpecial());
        int textId = 0;
        if (shape.hasChildNodes()) {
            writer.beginBlock(drawing == 1 ? 6 : 5);
            ChpxEntry text = new ChpxEntry();
            text.offset = 1;
            text.shapeId = spid;
            int index = writer.addChpxEntry(text);
            StyleEntry textBreak = new StyleEntry();
            textBreak.styleIndex = index;
            writer.addStyleEntry(textBreak);
            textId = (index + 1) << 16;
            textBoxes.push(shape);
        }
        int pib = imageType != 0 ? drawingGroup.addBlip(shape.getGeometry().getImageBytes(), imageType) : 0;
        drawingGroup.addShape(drawing, DrawingGroup.shapeContainer(shape.getShapeType(), spid, 0x0A00,
                properties(shape, textId, pib), true, textId));
        return textId != 0 ? 0 : 1;
    }

    /**
     * The FSPA (MS-DOC: spid, the rectangle in twips from what the shape is placed against,
     * flags fHdr, bx, by, wr, wrk, fBelowText; cTxbx 0) of a floating shape.
     */
    private static byte[] anchorBytes(AutoShape shape, int spid, boolean header) {
        int h = shape.getWidthMode();
        int v = shape.getHeightMode();
        // bx/by: 0 margin, 1 page, 2 column (paragraph); the page's margin areas go by the page, character and line by the text
        int bx = h == 0 ? 0 : h == 1 || h >= 4 ? 1 : 2;
        int by = v == 0 ? 0 : v == 1 || v >= 4 ? 1 : 2;
        int left = (int) Math.round(shape.getOffsetX() * 20);
        int top = (int) Math.round(shape.getOffsetY() * 20);
        int flags = (header ? 1 : 0) | bx << 1 | by << 3 | (shape.getWrapType() & 0xF) << 5
                | (shape.getSecondaryType() & 0xF) << 9 | (RowBatcher.isBehindText(shape) ? 0x4000 : 0);
        java.nio.ByteBuffer spa = java.nio.ByteBuffer.allocate(26).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        spa.putInt(spid).putInt(left).putInt(top).putInt(left + (int) Math.round(shape.getWidth() * 20))
                .putInt(top + (int) Math.round(shape.getHeight() * 20)).putShort((short) flags).putInt(0);
        return spa.array();
    }

    /**
     * The shape's OfficeArt properties (MS-ODRAW ids, the numbering of the shape attributes), in id
     * order: the text id, the blip, the fill (colour, filled) and line (colour, width, on) where the
     * shape sets them, the wrap distances, the position (posh, posrelh, posv, posrelv) and behind the text.
     */
    private static OfficeArtPropertiesRecord properties(AutoShape shape, int textId, int pib) {
        OfficeArtPropertiesRecord record = new OfficeArtPropertiesRecord();
        OfficeArtPropertyTable table = record.getProperties();
        if (textId != 0) {
            table.addIntProperty(128, textId);
        }
        if (pib != 0) {
            table.addIntProperty(260, pib);
        }
        if (shape.getAttribute(385) instanceof java.awt.Color) {
            table.addIntProperty(385, colorRef(shape.getFillColor()));
        }
        if (shape.getAttribute(443) != null) {
            // fFilled (bit 4) and its use bit
            table.addIntProperty(447, 0x100000 | (shape.isFillVisible() ? 0x10 : 0));
        }
        if (shape.getAttribute(448) instanceof java.awt.Color) {
            table.addIntProperty(448, colorRef(shape.getLineColor()));
        }
        if (shape.getAttribute(459) != null) {
            table.addIntProperty(459, (int) Math.round(shape.getLineWidth() * 12700));
        }
        if (shape.getAttribute(508) != null) {
            // fLine (bit 3) and its use bit
            table.addIntProperty(511, 0x80000 | (shape.computeBoundsKey() ? 0x8 : 0));
        }
        for (int id = 900; id <= 903; id++) {
            if (shape.getAttribute(id) != null) {
                table.addIntProperty(id, (int) Math.round(app.stream.Codes.decodeInset((Integer) shape.getAttribute(id)) * 12700));
            }
        }
        if (!shape.isInline()) {
            table.addIntProperty(911, shape.getWidthBase());
            table.addIntProperty(912, shape.getWidthMode());
            table.addIntProperty(913, shape.getHeightBase());
            table.addIntProperty(914, shape.getHeightMode());
            // fBehindDocument (bit 5) and its use bit
            table.addIntProperty(959, 0x200000 | (RowBatcher.isBehindText(shape) ? 0x20 : 0));
        }
        return record;
    }

    /** The colour as an OfficeArt COLORREF (0x00bbggrr). */
    private static int colorRef(java.awt.Color color) {
        return color.getRed() | color.getGreen() << 8 | color.getBlue() << 16;
    }

    /** Points to twips, within the PICF's 16-bit goal size. */
    private static int twips(double points) {
        return (int) Math.max(0, Math.min(0xFFFF, Math.round(points * 20)));
    }

    int endShape(AutoShape shape) throws Exception {
        if (!textBoxes.isEmpty() && textBoxes.peek() == shape) {
            textBoxes.pop();
            writer.endBlock();
        }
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
            writer.addWarning(1, "Drawing objects, pictures other than JPEG and PNG, embedded objects and shapes in groups,"
                    + " notes, comments or text boxes are not written to DOC by this writer and are left out.");
        }
    }
}
