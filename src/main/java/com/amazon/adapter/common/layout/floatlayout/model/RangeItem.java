package com.amazon.adapter.common.layout.floatlayout.model;

import com.amazon.book.model.element.node.ContentNode;
import com.amazon.template.page.conditions.model.PageTemplateCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * The nodes from a range's start node to its end node, with the page template conditions that
 * apply over them. Positions are the nodes' places in document order: the book model numbers its
 * containers in the order they are made, and a conversion makes them in reading order.
 * Items sort by start position.
 */
public class RangeItem implements Comparable<RangeItem> {
    private final ContentNode startNode;
    private final ContentNode endNode;
    private final List<PageTemplateCondition> conditions = new ArrayList<>();

    public RangeItem(ContentNode startNode, ContentNode endNode, PageTemplateCondition condition) {
        this.startNode = startNode;
        this.endNode = endNode;
        // Every range starts with one condition; more are added through getConditions(), which
        // hands out the live list.
        this.conditions.add(condition);
    }

    public long getStartPosition() {
        return startNode.getId();
    }

    public long getEndPosition() {
        return endNode.getId();
    }

    public ContentNode getEndNode() {
        return endNode;
    }

    public List<PageTemplateCondition> getConditions() {
        return conditions;
    }

    @Override
    public int compareTo(RangeItem other) {
        // Only the start counts: ranges with the same start compare equal whatever their ends.
        return Long.compare(getStartPosition(), other.getStartPosition());
    }
}
