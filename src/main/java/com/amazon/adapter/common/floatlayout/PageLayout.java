package com.amazon.adapter.common.floatlayout;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.entity.ConditionalNode;
import com.amazon.ebook.document.Entity;
import com.amazon.errors.ConversionException;

import java.util.List;

/**
 * Lays a page template item's region out over the page template, as conditional nodes.
 */
public interface PageLayout {

    /**
     * The page template entity may be null; FloatBlockBuilder always passes null.
     */
    List<ConditionalNode> build(PageTemplateItem item, Entity pageTemplateEntity, Container templateBodyContainer)
            throws ConversionException;
}
