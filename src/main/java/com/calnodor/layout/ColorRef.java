package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * The colours and fonts of a document theme (a:theme). Colour indices follow the scheme colour
 * names bg1, tx1, bg2, tx2, accent1-6, hlink, folHlink, phClr, dk1, lt1, dk2, lt2; the light and
 * dark slots stand for the background and text slots. {@link #DEFAULT} is the Office theme.
 */
class ColorRef
{
    static final ColorRef DEFAULT = new ColorRef(new int[] {0xFFFFFF, 0x000000, 0xE7E6E6, 0x44546A, 0x4472C4, 0xED7D31,
            0xA5A5A5, 0xFFC000, 0x5B9BD5, 0x70AD47, 0x0563C1, 0x954F72}, "Calibri Light", "Calibri");

    private final int[] colors;
    private final String majorFont;
    private final String minorFont;

    ColorRef(int[] colors, String majorFont, String minorFont)
    {
        this.colors = colors;
        this.majorFont = majorFont;
        this.minorFont = minorFont;
    }

    /** The RGB colour of a scheme index; phClr (12), which no style fills here, is the text colour. */
    ResultValue getArgb(int index)
    {
        // Indices 0-11 are direct and 12 (phClr) takes slot 1; 13-16 (dk1, lt1, dk2, lt2) take
        // slots 1, 0, 3 and 2. For example, lt2 is 16, (16-13)&3 = 3, which gives slot 2.
        int slot = index < 12 ? index : index == 12 ? 1 : new int[] {1, 0, 3, 2}[(index - 13) & 3];
        // The stored values hold RGB only, so alpha is forced to opaque.
        return new ResultValue(0xFF000000 | colors[slot]);
    }

    Palette getColor(int index)
    {
        return new Palette(getArgb(index));
    }

    /** An independent copy of the theme. */
    ColorRef copy()
    {
        // The array is cloned, so changing the copy never changes this theme; the font strings are
        // immutable.
        return new ColorRef(colors.clone(), majorFont, minorFont);
    }

    /** The theme's settings a chart keeps when it leaves the document: a copy of the theme. */
    ColorRef getSettings()
    {
        return copy();
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof ColorRef))
            return false;
        ColorRef other = (ColorRef) o;
        return java.util.Arrays.equals(colors, other.colors) && java.util.Objects.equals(majorFont, other.majorFont)
                && java.util.Objects.equals(minorFont, other.minorFont);
    }

    @Override
    public int hashCode()
    {
        // Built from the same fields as equals, so equal themes hash alike.
        return java.util.Arrays.hashCode(colors) * 31 + java.util.Objects.hash(majorFont, minorFont);
    }

    /** Font of a theme font code: 0x10000 major, 0x20000 minor, low bit 1 the Latin face. */
    String getFontName(int code)
    {
        if ((code & 1) == 0)
            return "";
        return (code & 0x10000) != 0 ? majorFont : (code & 0x20000) != 0 ? minorFont : "";
    }

    /** The theme's body font. */
    String getMinorFont()
    {
        return minorFont;
    }

    /** The theme's heading font. */
    String getMajorFont()
    {
        return majorFont;
    }
}
