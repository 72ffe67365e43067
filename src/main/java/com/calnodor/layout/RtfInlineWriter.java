package com.calnodor.layout;

import app.stream.Strings;
import java.util.ArrayDeque;

/**
 * Writes the inline parts of RTF text that span several visits: fields, as
 * {\field{\*\fldinst code}{\fldrslt result}}, where the code and result runs are written between
 * startField, writeSeparator and endField (a field with no separator gets an empty result), and
 * pictures, as {\pict ...} with the picture bytes in hex.
 */
class RtfInlineWriter {
    private final RtfContext context;
    // Per open field: where \fldlock goes, and whether its result part has started.
    private final ArrayDeque<int[]> fields = new ArrayDeque<int[]>();
    private double pictureWidth;
    private double pictureHeight;

    RtfInlineWriter(RtfContext context) {
        this.context = context;
    }

    /**
     * Opens a field and its code part. The code's runs follow; the form field data (when the field
     * is a form field) and the result text are left to them.
     */
    void startField(FormField formField, String resultText) {
        RtfBuilder out = this.context.getBuilder();
        out.openGroup();
        out.writeKeyword("\\field");
        // The position is taken right after \field so a later \fldlock lands there. It counts from
        // the last flush, so it is only right if nothing is flushed before endField. Entries form
        // a stack for nested fields, and an inner insert lies after every outer position.
        this.fields.push(new int[] {out.length(), 0});
        out.startDestination("\\*\\fldinst");
    }

    /** Ends the code part and opens the result part. */
    void writeSeparator() {
        int[] field = this.fields.peek();
        // With no open field, or a separator already written, this does nothing, so a second call
        // never opens a second result.
        if (field == null || field[1] != 0) {
            return;
        }
        RtfBuilder out = this.context.getBuilder();
        out.endDestination();
        out.startDestination("\\fldrslt");
        field[1] = 1;
    }

    /** Closes the field; a locked field gets \fldlock after \field. */
    void endField(boolean locked) {
        int[] field = this.fields.poll();
        if (field == null) {
            return;
        }
        RtfBuilder out = this.context.getBuilder();
        // A field with no separator still gets an empty \fldrslt.
        if (field[1] == 0) {
            out.endDestination();
            out.startDestination("\\fldrslt");
        }
        out.endDestination();
        out.closeGroup();
        if (locked) {
            out.insertKeyword(field[0], "\\fldlock");
        }
    }

    /** The size (points) the next picture is shown at, as its shape gives it; 0 for the picture's own size. */
    void setPictureSize(double width, double height) {
        this.pictureWidth = width;
        this.pictureHeight = height;
    }

    /** Writes an EMF, WMF, JPEG or PNG picture. */
    void writePicture(Paragraph picture) throws Exception {
        byte[] bytes = picture.getBytes();
        if (bytes == null || bytes.length == 0) {
            return;
        }
        double width = this.pictureWidth;
        double height = this.pictureHeight;
        // If either size is missing, both come from the picture's own size.
        if (width <= 0 || height <= 0) {
            java.awt.geom.Rectangle2D size = picture.getImageSize();
            width = size.getWidth();
            height = size.getHeight();
        }
        // The size is reset so that it applies to this one picture only.
        this.pictureWidth = 0;
        this.pictureHeight = 0;
        RtfBuilder out = this.context.getBuilder();
        out.startDestination("\\pict");
        switch (picture.getImageType()) {
            case app.stream.ImageTypes.EMF:
                out.writeKeyword("\\emfblip");
                break;
            case app.stream.ImageTypes.WMF:
                out.writeKeyword("\\wmetafile8");
                break;
            case app.stream.ImageTypes.JPEG:
                out.writeKeyword("\\jpegblip");
                break;
            default:
                out.writeKeyword("\\pngblip");
                break;
        }
        // Points times 20 gives twips: a 72 pt width is 1440 twips, which is \picw96.
        int widthTwips = (int) Math.round(width * 20);
        int heightTwips = (int) Math.round(height * 20);
        // \picw and \pich are in pixels (96 per inch, 15 twips each) for bitmaps.
        out.writeKeyword("\\picw", Math.max(1, widthTwips / 15));
        out.writeKeyword("\\pich", Math.max(1, heightTwips / 15));
        out.writeKeyword("\\picwgoal", widthTwips);
        out.writeKeyword("\\pichgoal", heightTwips);
        // This line break ends \pichgoal before the hex, since writeRaw adds no delimiting space.
        out.newLine();
        String hex = Strings.toHex(bytes).toLowerCase();
        // The hex is written 128 characters (64 bytes) to a line, raw because it needs no
        // escaping.
        for (int i = 0; i < hex.length(); i += 128) {
            out.writeRaw(hex.substring(i, Math.min(hex.length(), i + 128)));
            out.newLine();
        }
        out.endDestination();
    }
}
