package com.calnodor.layout;

import java.util.List;

/** Gives every run of a new result the formatting of the first run of the old result. */
class SimpleNoteApplier implements NoteApplier {
    private final List<NoteRef> oldRuns;

    SimpleNoteApplier(List<NoteRef> oldRuns) {
        this.oldRuns = oldRuns;
    }

    @Override
    public void apply(ElementCollection range) throws Exception {
        // With no old runs, the new result keeps its own formatting.
        if (this.oldRuns.isEmpty()) {
            return;
        }
        ParagraphProperties format = this.oldRuns.get(0).getRunFormat();
        for (Object node : range) {
            // Each run gets its own deep copy, so a later change to one run's format does not
            // reach the others or the old run. Nodes that are not NoteRef are left as they are.
            if (node instanceof NoteRef) {
                ((NoteRef) node).setRunFormat(format.deepClone());
            }
        }
    }
}
