// Stand-in for the maker's inline-style helper: reads a node's style attribute into an ordered
// map of property to value, and writes a map back.
package com.amazon.common.util;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jsoup.nodes.Node;

public class StyleMapper {
    private final Node node;
    private final Map<String, String> styleMap;

    public StyleMapper(Node node) {
        this.node = node;
        this.styleMap = parse(node.attr("style"));
    }

    static Map<String, String> parse(String style) {
        Map<String, String> map = new LinkedHashMap<>();
        if (style == null) {
            return map;
        }
        for (String declaration : style.split(";")) {
            int colon = declaration.indexOf(':');
            if (colon > 0) {
                map.put(declaration.substring(0, colon).trim().toLowerCase(), declaration.substring(colon + 1).trim());
            }
        }
        return map;
    }

    static String format(Map<String, String> styles) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, String> entry : styles.entrySet()) {
            out.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
        }
        return out.toString();
    }

    /** The live map of the node's styles; {@link #applyStyleMap()} writes changes back. */
    public Map<String, String> getStyleMap() {
        return styleMap;
    }

    public void applyStyleMap() {
        if (styleMap.isEmpty()) {
            node.removeAttr("style");
        } else {
            node.attr("style", format(styleMap));
        }
    }

    /** The node's styles whose property is one of the given names, in the node's order. */
    public Map<String, String> extractStyles(Collection<String> names) {
        Map<String, String> extracted = new LinkedHashMap<>();
        for (Map.Entry<String, String> entry : styleMap.entrySet()) {
            if (names.contains(entry.getKey())) {
                extracted.put(entry.getKey(), entry.getValue());
            }
        }
        return extracted;
    }

    /** Sets the attribute to exactly the given styles. */
    public void replaceStyles(Node target, String attribute, Map<String, String> styles) {
        target.attr(attribute, format(styles));
    }
}
