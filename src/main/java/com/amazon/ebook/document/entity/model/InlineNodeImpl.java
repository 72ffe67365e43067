/*
 * Inline list-block container that reports the TEXT element type, like the content and text-run
 * nodes.
 */
package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.InlineNode;
import com.amazon.B.d.e.model.ListBlock;
import com.amazon.B.d.e.node2.ElementType;

/**
 * An inline container of text content.
 */
public class InlineNodeImpl extends ListBlock implements InlineNode {

    @Override
    public ElementType getElementType() {
        return ElementType.TEXT;
    }
}
