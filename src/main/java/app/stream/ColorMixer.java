/*
 * Converts RGB to HSL in the constructor, keeps hue and saturation fixed while the lightness is
 * set, and converts back in toColor. All components are held as fractions from 0 to 1.
 */
package app.stream;

/** Changes the HSL lightness of a colour, keeping hue, saturation and alpha. */
public class ColorMixer {
    private float hue;
    private float saturation;
    private float lightness;
    private final int alpha;

    public ColorMixer(Color c) {
        float r = c.getRed() / 255f, g = c.getGreen() / 255f, b = c.getBlue() / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        lightness = (max + min) / 2f;
        float d = max - min;
        // A grey (max equals min) has no hue or saturation, so both are zero and toColor returns
        // equal channels.
        if (d == 0f) {
            hue = 0f;
            saturation = 0f;
        } else {
            saturation = lightness > 0.5f ? d / (2f - max - min) : d / (max + min);
            if (max == r) {
                // Adding 6 when green is below blue keeps the hue non-negative. Pure red (255, 0,
                // 0) gives max 1, min 0, lightness 0.5, saturation 1 and hue 0.
                hue = ((g - b) / d + (g < b ? 6f : 0f)) / 6f;
            } else if (max == g) {
                hue = ((b - r) / d + 2f) / 6f;
            } else {
                hue = ((r - g) / d + 4f) / 6f;
            }
        }
        alpha = c.getAlpha();
    }

    public float getLightness() {
        return lightness;
    }

    public void setLightness(float value) {
        lightness = Math.max(0f, Math.min(1f, value));
    }

    public Color toColor() {
        float r, g, b;
        if (saturation == 0f) {
            r = g = b = lightness;
        } else {
            // For pure red, lightness 0.5 gives q = 0.5 + 1 - 0.5 = 1 and p = 0. Red's channel at
            // t = 1/3 returns q, giving 255. Green at t = 0 gives 0, and blue also rounds to 0.
            float q = lightness < 0.5f ? lightness * (1f + saturation) : lightness + saturation - lightness * saturation;
            float p = 2f * lightness - q;
            r = channel(p, q, hue + 1f / 3f);
            g = channel(p, q, hue);
            b = channel(p, q, hue - 1f / 3f);
        }
        return new Color(alpha, Math.round(r * 255f), Math.round(g * 255f), Math.round(b * 255f));
    }

    /**
     * The hue plus or minus a third lies between -1/3 and 4/3, so one wrap brings t into 0 to 1.
     * The result then ramps up, holds at q, ramps down, or stays at p.
     */
    private static float channel(float p, float q, float t) {
        if (t < 0f) {
            t += 1f;
        }
        if (t > 1f) {
            t -= 1f;
        }
        if (t < 1f / 6f) {
            return p + (q - p) * 6f * t;
        }
        if (t < 0.5f) {
            return q;
        }
        if (t < 2f / 3f) {
            return p + (q - p) * (2f / 3f - t) * 6f;
        }
        return p;
    }
}
