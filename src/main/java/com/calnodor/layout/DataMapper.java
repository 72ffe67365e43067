package com.calnodor.layout;

import com.ibm.icu.text.ArabicShaping;

/**
 * The text of each run the walker meets (LayoutWalker.handleTable), in order: the runs' text is
 * shaped as one (letters of a joining script take their joined forms and ligatures across the
 * runs) and split back to the runs (SplitTextRuns.split). Null when shaping changes nothing, so
 * the runs keep their own text.
 */
class DataMapper {
    private final MappingSource source;
    private final boolean shaped;
    private int run;

    DataMapper(MappingSource source) throws Exception {
        this.source = source;
        // LENGTH_GROW_SHRINK lets shaping change the text length, so run boundaries must be found
        // again.
        ArabicShaping shaping = new ArabicShaping(ArabicShaping.LETTERS_SHAPE | ArabicShaping.LENGTH_GROW_SHRINK);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < source.getPartCount(); i++) {
            text.append(source.partAt(i));
        }
        String all = shaping.shape(text.toString());
        // When shaping leaves the text unchanged, shaped stays false and getText returns null.
        this.shaped = !all.equals(text.toString());
        if (shaped) {
            // Where each run ends in the shaped text: the length of its text and the text before
            // it, shaped (a ligature over the end goes to the run it starts in).
            int[] splits = new int[source.getPartCount()];
            text.setLength(0);
            for (int i = 0; i < splits.length; i++) {
                text.append(source.partAt(i));
                // Shaping each prefix gives where the run ends in the shaped text. Example: runs
                // of 3 and 2 characters whose prefixes shape to 2 and 4 give splits of 2 and 4.
                splits[i] = shaping.shape(text.toString()).length();
            }
            source.split(all, splits);
        }
    }

    /** The shaped text of the walker's current run, null when the runs keep their own text. */
    String getText() {
        // Also null past the last run.
        return shaped && run < source.getPartCount() ? source.partAt(run) : null;
    }

    /** The current run took its text: the next run's comes next. */
    void clear() {
        // Called once per run, in the walker's order; a skipped or extra call shifts every later
        // run's text.
        run++;
    }
}
