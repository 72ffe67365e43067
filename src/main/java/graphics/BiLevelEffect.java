package graphics;

import java.awt.image.BufferedImage;

/** Turns each pixel black or white at half luminance, keeping alpha. */
public class BiLevelEffect implements ImageEffect {
    @Override
    public void apply(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                // Luminance from 128 up turns the pixel white, and 0 to 127 turns it black. The
                // alpha bits are kept.
                image.setRGB(x, y, p & 0xff000000 | (GrayscaleEffect.luminance(p) >= 128 ? 0xffffff : 0));
            }
        }
    }
}
