package com.calnodor.layout;

/**
 * The editing caches of the document layout (LayoutNode): the page being edited, its page number
 * once counted and the width estimates used for it while editing. Nothing in the first
 * commit creates one, so DocumentLayout2.getFlowFilter stays null and the layout counts and
 * measures every page itself.
 */
class FlowFilter {
    private final LayoutNode flow;
    /**
     * MIN_VALUE means no line is cached, so a real line of MIN_VALUE would read as not cached.
     */
    private int cachedLine = Integer.MIN_VALUE;
    private int maxWidth;
    private int minWidth;

    /**
     * The arguments come in the order min then max.
     */
    FlowFilter(LayoutNode flow, int minWidth, int maxWidth) {
        this.flow = flow;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    /** The page being edited. */
    boolean contains(LayoutNode node) {
        // This is an identity test: only this exact node counts, not an equal one.
        return node == flow;
    }

    boolean hasCachedLine() {
        return cachedLine != Integer.MIN_VALUE;
    }

    int getCachedLine() {
        return cachedLine;
    }

    void setCachedLine(int line) {
        cachedLine = line;
    }

    /** The estimated widths (the callers' flag is not used). */
    int getMaxWidth(boolean leading) {
        return maxWidth;
    }

    int getMinWidth(boolean leading) {
        return minWidth;
    }
}
