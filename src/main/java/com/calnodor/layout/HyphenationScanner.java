package com.calnodor.layout;

/**
 * Looks for a hyphenation point in a word before the line end (LineWrapper.splitAtNode). No
 * hyphenation patterns or dictionaries ship with the program, so the scanner finds no point:
 * find is false and the line breaks at the other break opportunities.
 */
class HyphenationScanner {
    private LayoutBox node;
    private int index;

    /** For the document's hyphenation settings (zone, consecutive limit): none are needed without data. */
    HyphenationScanner(DocumentStyle settings) {
    }

    /** Whether the word at the cursor has a hyphenation point; its box and index are kept. None without data. */
    boolean find(NodeCursor cursor) {
        // Both are cleared first, so getNode and getIndex never report an earlier word's point.
        node = null;
        index = 0;
        return false;
    }

    LayoutBox getNode() {
        return node;
    }

    int getIndex() {
        return index;
    }
}
