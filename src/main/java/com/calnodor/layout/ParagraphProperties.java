package com.calnodor.layout;

/**
 * The run attributes of an inline node or of a paragraph mark (font, style, revisions...), keyed
 * by attribute number. Attribute 50 is the character style index.
 */
public class ParagraphProperties extends AttributeBag {
    private static final int STYLE_INDEX = 50;

    public ParagraphProperties() {
    }

    /** The index of the character style, 0 when none is set. */
    int getStyleIndex() {
        return getInt(STYLE_INDEX, 0);
    }

    void setStyleIndex(int index) {
        set(STYLE_INDEX, Integer.valueOf(index));
    }

    @Override
    public ParagraphProperties deepClone() {
        return (ParagraphProperties) super.deepClone();
    }

    /** The font size in points: attribute 190 holds half-points; 10 points when it is not set. */
    float getFontSize() {
        return getInt(190, 20) / 2f;
    }

    void setFontSize(float points) {
        set(190, Integer.valueOf(Math.round(points * 2)));
    }

    /** Hidden text (attribute 130), as set on this run. */
    boolean isHidden() {
        return Boolean.TRUE.equals(get(130));
    }
}
