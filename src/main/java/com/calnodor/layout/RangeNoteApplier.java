package com.calnodor.layout;

import java.util.List;

/**
 * Gives the characters of a new result the formatting the old result had at the same positions
 * (between the start and end character offsets of the old text); the characters past its end take
 * the formatting of its last run. A run of the new result is split where the old formatting changes.
 */
class RangeNoteApplier implements NoteApplier {
    private final List<NoteRef> oldRuns;
    private final int start;
    private final int end;

    RangeNoteApplier(List<NoteRef> oldRuns, int start, int end) {
        this.oldRuns = oldRuns;
        this.start = start;
        this.end = end;
    }

    /** The old run at the character offset. */
    private NoteRef runAt(int offset) {
        // Walks cumulative lengths. With old runs "ab" and "cde", offsets 0–1 give the first run
        // and 2–4 the second. Any offset of 5 or more gives the last run.
        int position = 0;
        for (NoteRef run : this.oldRuns) {
            position += run.getText().length();
            if (offset < position) {
                return run;
            }
        }
        return this.oldRuns.get(this.oldRuns.size() - 1);
    }

    @Override
    public void apply(ElementCollection range) throws Exception {
        // runAt needs at least one old run.
        if (this.oldRuns.isEmpty()) {
            return;
        }
        // The runs are gathered before any are split, so parts inserted below are not visited
        // again.
        java.util.ArrayList<NoteRef> runs = new java.util.ArrayList<NoteRef>();
        for (Object node : range) {
            if (node instanceof NoteRef) {
                runs.add((NoteRef) node);
            }
        }
        // Positions past the old text's end are clamped to its last character, so they take the
        // last run's format. An end of 0 clamps to 0.
        int last = Math.max(this.end - 1, 0);
        int offset = this.start;
        for (NoteRef run : runs) {
            String text = run.getText();
            int i = 0;
            boolean split = false;
            while (i < text.length()) {
                NoteRef source = runAt(Math.min(offset + i, last));
                int j = i + 1;
                // Widens the slice while the characters map to the same old run.
                while (j < text.length() && runAt(Math.min(offset + j, last)) == source) {
                    j++;
                }
                // The whole run maps to one old run, so its format is changed in place.
                if (i == 0 && j == text.length()) {
                    run.setRunFormat(source.getRunFormat().deepClone());
                } else {
                    split = true;
                    // For example, new text "abcd" over old runs "ab" and "cd" gives two parts,
                    // "ab" and "cd", inserted before the run.
                    NoteRef part = new NoteRef(run.getDocument(), text.substring(i, j), source.getRunFormat().deepClone());
                    run.getParentNode().insertBefore(part, run);
                }
                i = j;
            }
            // After splitting, the run is removed because its parts replace it. An empty run is
            // left untouched.
            if (split) {
                run.remove();
            }
            // Offsets advance by the new run's length, so the new text lines up with the old
            // offsets from start.
            offset += text.length();
        }
    }
}
