package com.calnodor.layout;

/**
 * The shapes and drawing objects of a DOC file. DOC keeps them as OfficeArt records (a drawing
 * group in DggInfo, FSPAs, inline PICFs); this writer does not write OfficeArt, so each shape and
 * object is left out of the text with its content (one warning per save) and the drawing group
 * is empty.
 */
class DrawingWriter {
    private final DocWriter writer;
    private final DrawingGroup drawingGroup = new DrawingGroup();
    private boolean warned;

    DrawingWriter(DocWriter writer) {
        this.writer = writer;
    }

    DrawingGroup getDrawingGroup() {
        return drawingGroup;
    }

    int beginShape(AutoShape shape) {
        warnOnce();
        return 1;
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
        if (!warned) {
            warned = true;
            writer.addWarning(1, "Shapes and drawing objects are not written to DOC by this writer and are left out.");
        }
    }
}
