package com.calnodor.layout;

/** The sections (node type 2) of a document, in order. */
public class ParagraphMarkerCollection extends NodeCollection<ParagraphMarker> {
    ParagraphMarkerCollection(Document2 document) {
        super(document, 2, false);
    }

    public ParagraphMarker get(int index) {
        // The cast assumes that every node of type 2 is a ParagraphMarker.
        return (ParagraphMarker) getNodeAt(index);
    }
}
