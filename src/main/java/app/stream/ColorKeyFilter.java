/*
 * Scans every pixel of the image in place and clears the alpha of each pixel whose red, green and
 * blue are each within the tolerance of the key's channels.
 */
package app.stream;

import java.awt.image.BufferedImage;

/** Makes the pixels of a key colour (within a tolerance per channel) transparent. */
public class ColorKeyFilter {
    private final ResultValue key;
    private final int tolerance;

    public ColorKeyFilter(ResultValue key, int tolerance) {
        this.key = key;
        this.tolerance = tolerance;
    }

    public void apply(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                // With key red 200 and tolerance 10, a pixel red of 195 passes, but 189 fails; all
                // three channels must pass.
                if (Math.abs((p >> 16 & 0xff) - key.getRed()) <= tolerance && Math.abs((p >> 8 & 0xff) - key.getGreen()) <= tolerance
                        && Math.abs((p & 0xff) - key.getBlue()) <= tolerance) {
                    // Keeps the RGB and sets alpha to zero.
                    image.setRGB(x, y, p & 0x00ffffff);
                }
            }
        }
    }
}
