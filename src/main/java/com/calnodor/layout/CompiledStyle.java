package com.calnodor.layout;

import java.util.List;

/** A style rule ready for matching: its selectors and its declarations. */
class CompiledStyle {
    private final List<StyleRule> rules;
    private final BoxValue style;

    /**
     * The list is kept as given, not copied.
     */
    CompiledStyle(List<StyleRule> rules, BoxValue style) {
        this.rules = rules;
        this.style = style;
    }

    List<StyleRule> getRules() {
        return rules;
    }

    BoxValue getStyle() {
        return style;
    }
}
