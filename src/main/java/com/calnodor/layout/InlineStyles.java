package com.calnodor.layout;

/** The inline CSS of a span of a run (characters startIndex..endIndex of its text) in the HTML save. */
final class InlineStyles {
    private InlineStyles() {
    }

    /**
     * The run's font; the first span of a block drops leading letter spacing and the last one
     * trailing, so only the font declarations are written here.
     */
    static void apply(StyleMap style, InlineRun run, int startIndex, int endIndex, boolean firstInBlock, boolean lastInBlock) throws Exception {
        // startIndex, endIndex and both block flags are not read, so every span of a run gets the
        // same declarations.
        CssWriter.addRunStyle(run, 0, style);
    }
}
