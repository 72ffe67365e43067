package com.calnodor.layout;

/** How elements lay out: block or inline, content-bearing, or not displayed at all. */
class DisplayRules {
    /**
     * Names are compared with equals, so they match only in lower case; "IMG" is not a content
     * tag.
     */
    private static final String[] CONTENT_TAGS = {
        "img", "svg", "br", "hr", "input", "select", "textarea", "object", "embed", "iframe", "table"
    };
    private static final String[] HIDDEN_TAGS = {
        "head", "title", "meta", "link", "base", "script", "style", "noscript", "template"
    };

    private final StyleMatcher matcher;

    DisplayRules(StyleMatcher matcher) {
        this.matcher = matcher;
    }

    /** True for elements that show something even without text (images, breaks, controls, tables). */
    static boolean isContentTag(String tag) {
        for (String t : CONTENT_TAGS) {
            if (t.equals(tag)) return true;
        }
        return false;
    }

    /** True when the computed display makes the element a block box. */
    boolean isBlock(Element2 element, BoxValue style) {
        StyleProperty display = style.getProperty("display");
        // An element with no display value is not a block.
        if (display == null) return false;
        String v = display.getValue().getText().toLowerCase();
        // Every "inline-" value, such as inline-table or inline-flex, is inline, and none is not a
        // block either.
        return !(v.equals("inline") || v.equals("inline-block") || v.equals("none") || v.startsWith("inline-"));
    }

    /** True when the element is not displayed: a head-only element, or display: none by the style rules or its style attribute. */
    boolean isExcluded(Element3 element, Iterable styleRules) {
        // These tags are hidden whatever their style says.
        for (String t : HIDDEN_TAGS) {
            if (t.equals(element.tagName())) return true;
        }
        // A display in the style attribute decides on its own, so an inline display:block beats a
        // rule's none. A missing attribute parses as "" and has no display.
        StyleProperty inline = BoxValue.parse(element.getAttrOrDefault("style", "")).getProperty("display");
        if (inline != null) return inline.getValue().matches(CssKeyword.NONE);
        StyleProperty display = matcher.matchStyle(element, styleRules).getProperty("display");
        return display != null && display.getValue().matches(CssKeyword.NONE);
    }
}
