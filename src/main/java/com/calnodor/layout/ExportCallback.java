package com.calnodor.layout;

import java.util.ArrayList;

/** The services of the DOCX writer that its part writers (drawings, notes, styles) call. */
interface ExportCallback {
    int nextId();

    LineLayout getLayout();

    ArrayList getRsids();

    String getRelationshipIdAttribute();

    String getLinkAttribute();

    String getElementName(int elementId);

    String getShapeName(int styleId);

    /**
     * Declared to throw Exception, so every part writer that calls it must handle or pass on the
     * failure.
     */
    void writeNoteSettings(Effect effect, boolean footnote) throws Exception;
}
