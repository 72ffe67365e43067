package com.calnodor.layout;

/** @page: the page selector text (page names, may be empty) and the declaration block text. */
class FontFaceRule extends CssRule {
    private final String selectorText;
    private final String body;

    /**
     * The declaration block is kept as raw text; nothing here parses it.
     */
    FontFaceRule(String selectorText, String body) {
        this.selectorText = selectorText;
        this.body = body;
    }

    String getSelectorText() {
        return selectorText;
    }

    String getBody() {
        return body;
    }

    @Override
    int getType() {
        return 4;
    }
}
