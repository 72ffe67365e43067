package com.calnodor.layout;

/** Puts a text segment's script formatting on run properties: complex script (268) and right to left (265). */
class FormatApplier {
    private final ParagraphProperties target;

    FormatApplier(ParagraphProperties target, Document2 document) {
        this.target = target;
    }

    void apply(int format) {
        // Only format 1 sets anything. Other values leave the target unchanged, and nothing is
        // ever cleared.
        if (format == 1) {
            target.set(268, Boolean.TRUE);
            target.set(265, Boolean.TRUE);
        }
    }
}
