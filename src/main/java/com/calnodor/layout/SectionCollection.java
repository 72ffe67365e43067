package com.calnodor.layout;

/** The sections (node type 2) of a building block, in order. */
public class SectionCollection extends NodeCollection<ParagraphMarker> {
    SectionCollection(NamedStyle block) {
        // Collects the block's nodes of type 2, the sections.
        super(block, 2, false);
    }

    /** The section at the index; a negative index counts from the last one. */
    public ParagraphMarker get(int index) {
        return (ParagraphMarker) getNodeAt(index);
    }
}
