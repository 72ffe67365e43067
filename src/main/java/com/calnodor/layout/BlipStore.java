package com.calnodor.layout;

import app.stream.DataReader;

/**
 * The OfficeArt drawing data of a DOC file (the drawing group at fcDggInfo and the drawings of
 * the main text and headers): the floating shapes by shape id and the page background. The
 * drawings are not read yet: get gives no shape (floating shapes are left out) and there is no
 * background. Inline pictures do not go through here (PictureFactory reads them from the Data stream).
 */
class BlipStore {
    private final Document2 document;
    private final MessageSink warnings;

    BlipStore(Document2 document, MessageSink warnings) {
        this.document = document;
        this.warnings = warnings;
    }

    Document2 getDocument() {
        return document;
    }

    void load(DataReader table, int offset, int length, DataReader data) {
        if (length > 0) {
            Warnings.warn(warnings, 11, "Floating shapes of DOC files are not read; they are left out.", null);
        }
    }

    /** The page background shape of the drawing group, or null. */
    AutoShape getContainer() {
        return null;
    }

    /** The floating shape with the id in the story (ch), or null. */
    Node2 get(int shapeId, int story) {
        return null;
    }

    void remove(int shapeId, int story) {
    }
}
