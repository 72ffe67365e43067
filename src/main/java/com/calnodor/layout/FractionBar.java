package com.calnodor.layout;


/**
 * The character drawn over (or under) the content of an accent or group-character formula,
 * stretched across to the length of that content when it is wider.
 */
class FractionBar extends TextLayout {
    /**
     * The length is 0 until setLength is called, and with 0 no stretch happens.
     */
    private float length;

    FractionBar(DocumentBase context, char barType, ParagraphProperties style) {
        super(context, Character.toString(barType), style);
    }

    void setLength(float length) {
        this.length = length;
    }

    @Override
    void layout() throws Exception {
        // super.layout() must run first, so that bounds holds the measured width.
        super.layout();
        float width = bounds.getWidth();
        // The bar is only widened, never narrowed, and only horizontally: width 5 with length 20
        // stretches by 4 and 1; a width of 0 is skipped to avoid dividing by zero.
        if (width > 0 && length > width) {
            stretch(length / width, 1);
        }
    }
}
