/*
 * List-block container that reports the TEXT element type.
 */
package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.ListBlock;
import com.amazon.B.d.e.node2.ElementType;

/**
 * A container of text content.
 */
public class ContentNodeImpl extends ListBlock implements ContentNode {

    /**
     * TEXT, the same type that InlineNodeImpl and TextRunImpl report.
     */
    @Override
    public ElementType getElementType() {
        return ElementType.TEXT;
    }
}
