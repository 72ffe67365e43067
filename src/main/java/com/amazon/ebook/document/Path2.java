/*
 * Section as visitors walk it; addConditionalNode and getConditionalNodes just forward to
 * addPageTemplate and getPageTemplates, so implementers write only those two.
 */
package com.amazon.ebook.document;

import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.reader.visitor.Visitable;

import java.util.List;

/**
 * A section as visitors walk it: through its page templates.
 */
public interface Path2 extends Visitable {

    List<ConditionalNode> getPageTemplates();

    void addPageTemplate(ConditionalNode aPageTemplate);

    default void addConditionalNode(ConditionalNode aPageTemplate) {
        addPageTemplate(aPageTemplate);
    }

    default List<ConditionalNode> getConditionalNodes() {
        return getPageTemplates();
    }
}
