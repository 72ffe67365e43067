package app.stream;

import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

/** A font of a given size in points, measured through java.awt. */
public class Font {
    /**
     * A null transform is the identity. Antialiasing and fractional metrics are on, so widths are
     * fractional and tied to no device.
     */
    static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    private final java.awt.Font awtFont;

    /** Style bits: 1 bold, 2 italic (as java.awt.Font). */
    public Font(String name, float size, int style) {
        // Built at size 1 and then derived, since the constructor takes only an int size. Style
        // bits other than bold and italic are dropped.
        this.awtFont = new java.awt.Font(name, style & (java.awt.Font.BOLD | java.awt.Font.ITALIC), 1).deriveFont(size);
    }

    public String getName() {
        return awtFont.getFamily();
    }

    /** The face's name, style included (as "DejaVu Sans Bold"). */
    public String getId() {
        return awtFont.getFontName();
    }

    public float getSize() {
        return awtFont.getSize2D();
    }

    public int getStyle() {
        return awtFont.getStyle();
    }

    /** The weight is the bold bit of the style (0 = regular). */
    public int getWeight() {
        // Gives 0 or 1, since java.awt.Font.BOLD is 1.
        return awtFont.getStyle() & java.awt.Font.BOLD;
    }

    public java.awt.Font toAwtFont() {
        return awtFont;
    }

    private LineMetrics lineMetrics() {
        // The metrics are measured again on each call; nothing is cached.
        return awtFont.getLineMetrics("Xg", CONTEXT);
    }

    public float getAscent() {
        return lineMetrics().getAscent();
    }

    public float getDescent() {
        return lineMetrics().getDescent();
    }

    /** The line height: ascent, descent and leading. */
    public float getHeight() {
        return lineMetrics().getHeight();
    }

    public CharMetrics getMetrics() {
        return new CharMetrics(this);
    }

    /** The advance width of the text in points. */
    public float measureWidth(String text) {
        // The width of the string bounds in this render context, which may be fractional.
        return (float) awtFont.getStringBounds(text, CONTEXT).getWidth();
    }

    /** The size of the text in points, as a packed float size (width, line height). */
    public long measureString(String text) {
        return SizeCodec.of(measureWidth(text), getHeight());
    }

    /** The size of the text in layout units, as a packed int size (width, line height). */
    public long measureText(String text) {
        // Codes.toUnits converts the point values to layout units.
        return IntSizeCodec.pack(Codes.toUnits(measureWidth(text)), Codes.toUnits(getHeight()));
    }

    public boolean canDisplay(int codePoint) {
        return awtFont.canDisplay(codePoint);
    }

    Rectangle2D bounds(String text) {
        return awtFont.getStringBounds(text, CONTEXT);
    }
}
