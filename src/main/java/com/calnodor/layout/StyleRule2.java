package com.calnodor.layout;

/** A style rule as written: its selector text and its declaration block text. */
class StyleRule2 extends CssRule {
    private final String selectorText;
    private final String body;

    /**
     * Both texts are kept as written, unparsed.
     */
    StyleRule2(String selectorText, String body) {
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
        // A fixed code of 5; callers testing getType recognise this rule kind by it.
        return 5;
    }
}
