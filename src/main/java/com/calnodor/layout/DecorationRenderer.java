package com.calnodor.layout;

/** Puts text decorations on a run: underline as a single underline, line-through as strike. */
class DecorationRenderer {
    void apply(DecorationState state, InlineRun run) throws Exception {
        if (state.underline) {
            // When a flag is off, the run keeps its existing underline or strike.
            run.setUnderline(1);
        }
        if (state.lineThrough) {
            run.setStrikeThrough(true);
        }
    }
}
