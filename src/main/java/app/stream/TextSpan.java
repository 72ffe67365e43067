package app.stream;

import java.awt.Graphics2D;

/**
 * A line of text on a page drawing: font, text and fill colours, position (the start of the
 * baseline, a packed float point), text, measured size (packed int size in layout units) and
 * the extra spacing between its characters in points.
 */
public class TextSpan extends Drawable {
    private final Font font;
    private final Color textColor;
    private Color fillColor;
    private final long position;
    private final String text;
    private final long size;
    private final float spacing;
    /**
     * Zero until a tag is set.
     */
    private int tag;

    public TextSpan(Font font, Color textColor, Color fillColor, long position, String text, long size, float spacing) {
        this.font = font;
        this.textColor = textColor;
        this.fillColor = fillColor;
        this.position = position;
        this.text = text;
        this.size = size;
        this.spacing = spacing;
    }

    /** A span of a run; whether the run is a special character or spans several lines does not change how it is drawn. */
    public TextSpan(Font font, Color textColor, Color fillColor, long position, String text, long size, float spacing,
            boolean special, boolean multiLine) {
        this(font, textColor, fillColor, position, text, size, spacing);
    }

    public Font getFont() {
        return font;
    }

    public String getText() {
        return text;
    }

    public long getPosition() {
        return position;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    /** Drops the glyph fill, so only the outline of the text is drawn. */
    public void markTransparent() {
        fillColor = Color.NONE;
    }

    /** The text's box: the position is the start of its baseline, the box reaches the font's ascent above it. */
    @Override
    protected Rect contentBounds() {
        // Width and height come from the measured size, converted from layout units to points, not
        // from the font.
        return new Rect(PointCodec.getX(position), PointCodec.getY(position) - font.getAscent(), Codes.toPoints(IntSizeCodec.widthOf(size)),
                Codes.toPoints(IntSizeCodec.heightOf(size)));
    }

    @Override
    protected void paintContent(Graphics2D g) {
        // The glyphs are filled with the fill colour and outlined with the text colour, so a span
        // whose fill is Color.NONE draws hollow letters (outline text). A span given no fill at
        // all (null, as a formula's glyphs) is filled with its text colour.
        Color fill = fillColor == null ? textColor : fillColor;
        boolean filled = fill != null && !fill.isNone();
        // Only an explicit fill gets an outline. With a null fill the text colour already fills
        // the glyphs.
        boolean stroked = fillColor != null && textColor != null && !textColor.isNone();
        // Null text, or neither a fill nor an outline to draw, means nothing is drawn.
        if (text == null || !filled && !stroked) {
            return;
        }
        // The spacing is drawn as tracking, in ems of the font.
        java.awt.Font awt = font.toAwtFont();
        // TRACKING is a fraction of the font size: 2 points of spacing at 10 points gives 0.2.
        g.setFont(spacing == 0 ? awt : awt.deriveFont(java.util.Collections.singletonMap(java.awt.font.TextAttribute.TRACKING, spacing / awt.getSize2D())));
        // The glyphs advance by their fractional widths, as Font measures them (Font.CONTEXT).
        g.setRenderingHint(java.awt.RenderingHints.KEY_FRACTIONALMETRICS, java.awt.RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        float x = PointCodec.getX(position);
        float y = PointCodec.getY(position);
        // Right-to-left text is laid out in its visual order (drawString does so only for the
        // letters it shapes itself, not for text given in shaped forms, as joined Arabic is).
        java.awt.font.TextLayout bidi = java.text.Bidi.requiresBidi(text.toCharArray(), 0, text.length())
                ? new java.awt.font.TextLayout(text, g.getFont(), g.getFontRenderContext()) : null;
        // The fill is drawn before the outline, so the outline stays on top.
        if (filled) {
            g.setColor(fill.toAwt());
            if (bidi != null) {
                bidi.draw(g, x, y);
            } else {
                g.drawString(text, x, y);
            }
        }
        if (stroked) {
            g.setColor(textColor.toAwt());
            // A TextLayout outline is relative to its origin, so it is translated to the start of
            // the baseline.
            g.draw(bidi != null ? bidi.getOutline(java.awt.geom.AffineTransform.getTranslateInstance(x, y))
                    : g.getFont().createGlyphVector(g.getFontRenderContext(), text).getOutline(x, y));
        }
    }
}
