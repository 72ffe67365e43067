package com.calnodor.layout;

/** The building blocks (node type 30) of a glossary, in order. */
public class SectionView extends NodeCollection<NamedStyle> {
    SectionView(Section glossary) {
        // Collects the glossary's nodes of type 30, the building blocks.
        super(glossary, 30, false);
    }

    /** The building block at the index; a negative index counts from the last one. */
    public NamedStyle get(int index) {
        return (NamedStyle) getNodeAt(index);
    }
}
