package com.calnodor.layout;

import app.stream.Font;
import app.stream.PointCodec;
import app.stream.Rect;
import app.stream.TextSpan;

/**
 * A leaf of a formula layout: a piece of text (a word, a fence, a separator or a symbol) drawn in
 * the font of its run properties, as wide and as high as the measured text.
 */
class TextLayout extends LayoutBox3 {
    private final String text;
    private boolean space;

    TextLayout(DocumentBase context, String text, ParagraphProperties style) {
        super(context, style);
        this.text = text;
    }

    /** Whether this label holds only white space. */
    void setSpace(boolean space) {
        this.space = space;
    }

    /** Measures the text and draws it at the top left of the box (its baseline an ascent below the top). */
    @Override
    void layout() throws Exception {
        Font font = getFontInfo();
        float width = font.measureWidth(text);
        // The box is the measured text plus its left and right padding, one font height tall; a
        // 20-wide word with padding 2 and 3 is 25 wide.
        bounds = new Rect(0, 0, width + padLeft + padRight, font.getHeight());
        setCenter(font.getHeight() / 2);
        // The text starts just after the left padding, so the padding shows as space on either
        // side of it.
        getDecorations().add(new TextSpan(font, getColor(), null, PointCodec.pack(padLeft, font.getAscent()), text, font.measureText(text), 0));
    }
}
