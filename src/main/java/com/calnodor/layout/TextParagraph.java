package com.calnodor.layout;

/** One paragraph of a shape's text path (WordArt): its text. */
class TextParagraph {
    private final String text;

    TextParagraph(String text) {
        this.text = text;
    }

    String getText() {
        return text;
    }

    /**
     * Each paragraph gets its own properties object, made with it and never replaced.
     */
    private final TextParagraphProperties properties = new TextParagraphProperties();

    TextParagraphProperties getProperties() {
        return properties;
    }
}
