/*
 * Image effect that replaces each pixel's red, green and blue with one luminance value;
 * BiLevelEffect reuses that value.
 */
package graphics;

import java.awt.image.BufferedImage;

/** Turns each pixel to its luminance, keeping alpha. */
public class GrayscaleEffect implements ImageEffect {
    /**
     * Rec. 601 weights summing to 1 keep the result in 0 to 255; pure red gives round(76.245) =
     * 76.
     */
    static int luminance(int rgb) {
        return (int) Math.round(0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff));
    }

    @Override
    public void apply(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                int l = luminance(p);
                image.setRGB(x, y, p & 0xff000000 | l << 16 | l << 8 | l);
            }
        }
    }
}
