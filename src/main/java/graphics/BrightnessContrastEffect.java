package graphics;

import java.awt.image.BufferedImage;

/**
 * Changes brightness and contrast (each 0 to 1, 0.5 neutral): contrast scales each channel
 * about the middle grey, then brightness shifts it by up to a full range either way.
 */
public class BrightnessContrastEffect implements ImageEffect {
    private final float contrast;
    private final float brightness;

    public BrightnessContrastEffect(float contrast, float brightness) {
        this.contrast = contrast;
        this.brightness = brightness;
    }

    int channel(int c) {
        // Contrast 0.5 gives factor 1 (no change), 0 gives 0 (flat grey) and 0.75 gives 3. At 1
        // and above the formula would divide by zero, so 255 is used instead.
        double factor = contrast >= 1f ? 255.0 : 1.0 / (1.0 - contrast) - 1.0;
        // Brightness 0.5 adds nothing, 1 adds 255 and 0 subtracts 255.
        double v = (c - 127.5) * factor + 127.5 + (brightness - Adjustments.NEUTRAL) * 2.0 * 255.0;
        // The value is rounded first, then clamped to 0..255.
        return (int) Math.max(0, Math.min(255, Math.round(v)));
    }

    @Override
    public void apply(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                image.setRGB(x, y, p & 0xff000000 | channel(p >> 16 & 0xff) << 16 | channel(p >> 8 & 0xff) << 8 | channel(p & 0xff));
            }
        }
    }
}
