package com.calnodor.layout;

/**
 * Counts how deep the HTML save is inside list items while a run is written (inline CSS only),
 * so the state tracker knows the run's list level: begin enters a level, end leaves it, reset
 * leaves all (end of a paragraph or part).
 */
class ListLevelWriter {
    private final HtmlOutputListener listener;
    private final boolean pretty;
    private int depth;

    ListLevelWriter(HtmlOutputListener listener, boolean pretty) {
        this.listener = listener;
        this.pretty = pretty;
    }

    /** The list level of the run: its paragraph's list level + 1 when the paragraph is numbered, else 0. */
    int begin(NoteBlock run) throws Exception {
        ElementNode paragraph = run.getParentParagraph();
        if (paragraph != null && paragraph.isAutoScale()) {
            // Only a paragraph for which isAutoScale is true counts. Its 0-based list level is
            // shifted by 1, so 0 always means not in a list.
            this.depth = paragraph.buildAttributes(3).getListLevel() + 1;
        } else {
            this.depth = 0;
        }
        return this.depth;
    }

    void end(NoteBlock run) {
        // Depth is a single value, not a stack, so end returns straight to 0 whatever the nesting.
        this.depth = 0;
    }

    void reset() {
        this.depth = 0;
    }
}
