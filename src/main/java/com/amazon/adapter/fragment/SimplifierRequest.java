package com.amazon.adapter.fragment;

import com.amazon.adapter.rules.LayoutInfo;
import com.amazon.adapter.rules.StyleCollector;

import org.w3c.dom.Node;

/**
 * An element to simplify, with the layout found for it (null when none was found).
 */
public class SimplifierRequest {
    private final Node node;
    private final LayoutInfo layout;
    private final StyleCollector collector;

    public SimplifierRequest(Node node, LayoutInfo layout, StyleCollector collector) {
        this.node = node;
        this.layout = layout;
        this.collector = collector;
    }

    public Node getNode() {
        return node;
    }

    public LayoutInfo getLayout() {
        return layout;
    }

    public StyleCollector getCollector() {
        return collector;
    }
}
