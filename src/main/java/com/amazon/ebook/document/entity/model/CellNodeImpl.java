package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.ListBlock;
import com.amazon.B.d.e.node2.ElementType;

/**
 * A table cell, which holds a content.
 */
public class CellNodeImpl extends ListBlock implements CellNode {

    @Override
    public ElementType getElementType() {
        // A cell reports BOX, not TEXT, though it holds content.
        return ElementType.BOX;
    }
}
