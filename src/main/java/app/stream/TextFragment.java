/*
 * Holds a run of text with its colours, packed baseline position and an optional precomputed
 * layout. contentBounds and paintContent both decode the position through PointCodec and use the
 * font's metrics, so the box reaches from the ascent above the baseline to the descent below.
 * Painting uses only the main colour; null or empty text, or a null or empty colour, draws
 * nothing.
 */
package app.stream;

import java.awt.Graphics2D;
import java.awt.font.TextLayout;

/** A run of text drawn in one font at a position (a packed float point on the baseline). */
public class TextFragment extends Drawable {
    private final Font font;
    private final ResultValue color;
    private final ResultValue secondaryColor;
    private final long position;
    private final String text;
    private final TextLayout layout;
    private final Object attributes;
    private final int renderMode;
    private final float baseline;

    public TextFragment(Font font, ResultValue color, ResultValue secondaryColor, long position, String text, Object attributes) {
        // No layout is given, so getLayout builds one on demand; the render mode and the baseline
        // are 0.
        this(font, color, secondaryColor, position, text, null, attributes, 0, 0f);
    }

    /** A fragment filled with a solid fill (other fills leave it without colour). */
    public TextFragment(Font font, Result fill, long position, String text, float baseline) {
        // Only a SolidResult supplies a colour; any other fill yields ResultValue.EMPTY, which
        // paintContent then skips.
        this(font, fill instanceof SolidResult ? ((SolidResult) fill).getColor() : ResultValue.EMPTY, ResultValue.EMPTY,
                position, text, null, null, 0, baseline);
    }

    public TextFragment(Font font, ResultValue color, ResultValue secondaryColor, long position, String text,
            TextLayout layout, Object attributes, int renderMode, float baseline) {
        this.font = font;
        this.color = color;
        this.secondaryColor = secondaryColor;
        this.position = position;
        this.text = text;
        this.layout = layout;
        this.attributes = attributes;
        this.renderMode = renderMode;
        this.baseline = baseline;
    }

    public Font getFont() {
        return font;
    }

    public ResultValue getColor() {
        return color;
    }

    public ResultValue getSecondaryColor() {
        return secondaryColor;
    }

    public long getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    /** The laid out text; one is made from the font and text when none was given. */
    public TextLayout getLayout() {
        if (layout == null && text != null && !text.isEmpty()) {
            // A new layout is built on every call when none was stored; null or empty text returns
            // null.
            return new TextLayout(text, font.toAwtFont(), Font.CONTEXT);
        }
        return layout;
    }

    public Object getAttributes() {
        return attributes;
    }

    public int getRenderMode() {
        return renderMode;
    }

    public float getBaseline() {
        return baseline;
    }

    @Override
    protected Rect contentBounds() {
        if (text == null || text.isEmpty()) {
            // Text with nothing to draw has no extent.
            return Rect.EMPTY;
        }
        float x = PointCodec.getX(position);
        float y = PointCodec.getY(position);
        // Example: position (10, 50), ascent 8 and descent 2 give a box whose top is at y 42, 10
        // high, and as wide as the font measures the text.
        return new Rect(x, y - font.getAscent(), font.measureWidth(text), font.getAscent() + font.getDescent());
    }

    @Override
    protected void paintContent(Graphics2D g) {
        if (text == null || text.isEmpty() || color == null || color.isEmpty()) {
            return;
        }
        g.setFont(font.toAwtFont());
        // The colour keeps its alpha (the true flag), so translucent text stays translucent.
        g.setColor(new java.awt.Color(color.toArgb(), true));
        g.drawString(text, PointCodec.getX(position), PointCodec.getY(position));
    }
}
