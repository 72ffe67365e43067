/*
 * Converts a colour to HSB once, lets the brightness be changed, then rebuilds an ARGB colour with
 * the original alpha.
 */
package app.stream;

/** Changes the HSB brightness of a colour, keeping hue, saturation and alpha. */
public class ColorAdjuster {
    private final float[] hsb;
    private final int alpha;

    public ColorAdjuster(Color c) {
        this.hsb = java.awt.Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
        this.alpha = c.getAlpha();
    }

    public float getBrightness() {
        return hsb[2];
    }

    public void setBrightness(float value) {
        // Out-of-range values are clamped, so 1.3 becomes 1 and -0.2 becomes 0.
        hsb[2] = Math.max(0f, Math.min(1f, value));
    }

    public Color toColor() {
        int rgb = java.awt.Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
        // HSBtoRGB always returns alpha 255, so those bits are masked off and the saved alpha is
        // put back.
        return new Color(alpha << 24 | rgb & 0xffffff);
    }
}
