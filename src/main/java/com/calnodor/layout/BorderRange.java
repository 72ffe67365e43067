package com.calnodor.layout;

/**
 * Paragraphs that share one border (Visitor.startBorder/endBorder): the RTF control words of that
 * border. No node of the document model hands one to a visitor yet.
 */
class BorderRange {
    private final String keywords;

    BorderRange(String keywords) {
        // The control words are kept as given.
        this.keywords = keywords;
    }

    String getKeywords() {
        return this.keywords;
    }
}
