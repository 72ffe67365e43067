package com.calnodor.layout;

/**
 * Compares and applies a document's default run formatting (DocumentBase.getFormatDefaults) when
 * styles move between documents.
 */
final class FormatDefaults {
    private FormatDefaults() {
    }

    /** True when both documents default the same run attributes to equal values. */
    static boolean areEqual(ParagraphProperties first, ParagraphProperties second) {
        // Equality is whatever ParagraphProperties.isEqual compares.
        return first.isEqual(second);
    }

    /** Sets each default on the target where the target sets none, so it renders as it did under those defaults. */
    static void copyTo(ParagraphProperties defaults, ParagraphProperties target) {
        // The target receives the call, so swapping the arguments would merge the target's
        // formatting into the defaults instead.
        target.mergeWith(defaults);
    }
}
