package com.calnodor.layout;

import java.util.List;

/** An @page rule ready for matching: its page selectors and its declarations. */
class CompiledFontFace {
    private final List<PageSelector> selectors;
    private final BoxValue style;

    /**
     * The list is kept as given, so later changes by the caller show here.
     */
    CompiledFontFace(List<PageSelector> selectors, BoxValue style) {
        this.selectors = selectors;
        this.style = style;
    }

    List<PageSelector> getSelectors() {
        return selectors;
    }

    BoxValue getStyle() {
        return style;
    }
}
