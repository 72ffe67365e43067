package com.amazon.adapter.common.layout.floatlayout.model;

import com.amazon.adapter.common.floatlayout.PageTemplateItem;
import com.amazon.book.model.element.node.ContentNode;

/**
 * A page template item at the node it is anchored to. The position is the node's place in
 * document order (see {@link RangeItem}); items sort by it.
 */
public class AnchorItem implements Comparable<AnchorItem> {
    private final ContentNode node;
    private final PageTemplateItem templateItem;

    public AnchorItem(ContentNode node, PageTemplateItem templateItem) {
        this.node = node;
        this.templateItem = templateItem;
    }

    public long getPosition() {
        return node.getId();
    }

    public PageTemplateItem getTemplateItem() {
        return templateItem;
    }

    @Override
    public int compareTo(AnchorItem other) {
        // Items at the same node compare equal, so a sorted set keeps only one of them.
        return Long.compare(getPosition(), other.getPosition());
    }
}
