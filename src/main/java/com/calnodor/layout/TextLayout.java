package com.calnodor.layout;

import app.stream.Font;
import app.stream.FontCache;
import app.stream.PointCodec;
import app.stream.Rect;
import app.stream.SizeCodec;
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

    boolean isSpace() {
        return space;
    }

    String getText() {
        return text;
    }

    Font getTextFont() {
        return FontCache.getInstance().getFont(getFontName(), getFontInfo().getSize(), 0);
    }

    /** Measures the text and draws it at the top left of the box. */
    @Override
    void layout() throws Exception {
        Font font = getTextFont();
        long size = font.measureString(text);
        bounds = new Rect(0, 0, SizeCodec.getWidth(size) + padLeft + padRight, font.getHeight());
        setCenter(font.getHeight() / 2);
        getDecorations().add(new TextSpan(font, getColor(), null, PointCodec.pack(padLeft, 0), text, size, font.getAscent()));
    }
}
