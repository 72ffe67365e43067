package com.amazon.html.clean;

import org.jsoup.nodes.Element;

/**
 * Markers the clean-up leaves on elements, as data attributes.
 */
public final class ElementUtil {
    /**
     * Every marker is a data attribute with this prefix; closeElement removes all attributes that
     * start with it.
     */
    static final String MARKER_PREFIX = "data-amzn-";
    static final String DISTRACTING = "distracting";

    private ElementUtil() {
    }

    public static boolean hasMarker(Element element, String marker) {
        return element.hasAttr(MARKER_PREFIX + marker);
    }

    public static void mark(Element element, String marker) {
        // The value is always "true"; hasMarker checks only for presence.
        element.attr(MARKER_PREFIX + marker, "true");
    }

    /**
     * Marks an element whose markup distracts from its content; with worse findings it is marked
     * as kept, so it is not stripped.
     */
    public static void markDistracting(Element element, boolean keep) {
        // finishElement unwraps only elements marked strip.
        element.attr(MARKER_PREFIX + DISTRACTING, keep ? "keep" : "strip");
    }
}
