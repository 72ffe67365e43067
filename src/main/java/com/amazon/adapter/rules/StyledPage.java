package com.amazon.adapter.rules;

import com.amazon.css.computed.ComputedStyle;

import java.util.HashMap;
import java.util.Map;

/**
 * An HTML page with the computed styles of its elements, by amzn-node-id.
 */
public class StyledPage {
    private final String htmlPath;
    /**
     * Putting an id again replaces its style. get returns null both for a missing id and for a
     * stored null.
     */
    private final Map<String, ComputedStyle> computedStyles = new HashMap<>();

    public StyledPage(String htmlPath) {
        this.htmlPath = htmlPath;
    }

    public String getHtmlPath() {
        return htmlPath;
    }

    /** The computed style of the element with this node id, or null. */
    public ComputedStyle getComputedStyle(String nodeId) {
        return computedStyles.get(nodeId);
    }

    public void putComputedStyle(String nodeId, ComputedStyle style) {
        computedStyles.put(nodeId, style);
    }
}
