package com.amazon.B.d.entity;

import com.amazon.B.d.e.node2.ContentKind2;
import com.amazon.B.d.e.node2.ElementType2;

/**
 * A change of one element (one unit of content) at an offset.
 */
public class ElementChange extends ChangeEntry {

    private final ElementType2 elementType;

    public ElementChange(int anOffset, ElementType2 anElementType) {
        // Every element change spans exactly one unit and counts as non-text content.
        super(anOffset, 1, ContentKind2.NONTEXT);
        elementType = anElementType;
    }

    public ElementType2 getElementType() {
        return elementType;
    }

    @Override
    public String toString() {
        // Prints as type@offset, for example IMAGE@12.
        return elementType + "@" + getOffset();
    }
}
