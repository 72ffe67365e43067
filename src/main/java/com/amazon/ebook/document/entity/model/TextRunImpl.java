/*
 * Text run built on ListBlock that reports the TEXT element type.
 */
package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.ListBlock;
import com.amazon.B.d.e.node2.ElementType;

/**
 * A run of text.
 */
public class TextRunImpl extends ListBlock implements TextRun {

    @Override
    public ElementType getElementType() {
        return ElementType.TEXT;
    }
}
