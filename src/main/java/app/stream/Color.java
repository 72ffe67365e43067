package app.stream;

/** An ARGB colour of the drawing model. {@link #NONE} (all zero) means no colour. */
public class Color {
    public static final Color NONE = new Color(0, 0, 0, 0);
    public static final Color EMPTY = NONE;
    public static final Color BLACK = new Color(255, 0, 0, 0);
    public static final Color GRAY = new Color(255, 128, 128, 128);
    /** The colours of page previews: rules, lines, fills, dashes, accents and text. */
    public static final Color RULE = new Color(255, 160, 160, 160);
    public static final Color LINE = new Color(255, 128, 128, 128);
    public static final Color FILL = new Color(255, 255, 255, 255);
    public static final Color DASH = new Color(255, 192, 192, 192);
    public static final Color ACCENT = new Color(255, 0, 120, 215);
    public static final Color TEXT = BLACK;

    private final int argb;

    public Color(int alpha, int red, int green, int blue) {
        // Each channel is masked to 0-255 first, so 256 becomes 0 and -1 becomes 255; alpha lands
        // in the top byte.
        this.argb = (alpha & 0xff) << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
    }

    public Color(int argb) {
        this.argb = argb;
    }

    public static Color argb(int alpha, int red, int green, int blue) {
        return new Color(alpha, red, green, blue);
    }

    public int getAlpha() {
        // The unsigned shift gives alpha 255 as 255, not -1.
        return argb >>> 24;
    }

    public int getRed() {
        return argb >> 16 & 0xff;
    }

    public int getGreen() {
        return argb >> 8 & 0xff;
    }

    public int getBlue() {
        return argb & 0xff;
    }

    /** The ARGB value. */
    public int getRGB() {
        return argb;
    }

    public boolean isNone() {
        // Only the all-zero value counts, so transparent white (alpha 0, channels 255) is not
        // none.
        return argb == 0;
    }

    /** The two colours differ by at most 32 on each of red, green and blue (text would not stand out). */
    public static boolean isSimilar(Color a, Color b) {
        if (a == null || b == null) {
            return false;
        }
        // Alpha is ignored. Example: (10, 20, 30) and (42, 52, 62) are similar, but a gap of 33 on
        // one channel is not.
        return Math.abs(a.getRed() - b.getRed()) <= 32 && Math.abs(a.getGreen() - b.getGreen()) <= 32
                && Math.abs(a.getBlue() - b.getBlue()) <= 32;
    }

    /** The HSB brightness, 0 to 1. */
    public float getBrightness() {
        return java.awt.Color.RGBtoHSB(getRed(), getGreen(), getBlue(), null)[2];
    }

    public java.awt.Color toAwt() {
        // true keeps the alpha byte; otherwise AWT treats the colour as opaque.
        return new java.awt.Color(argb, true);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses the packed value, so NONE equals new Color(0).
        return o instanceof Color && ((Color) o).argb == argb;
    }

    @Override
    public int hashCode() {
        return argb;
    }
}
