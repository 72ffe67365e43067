/*
 * Image effect that hands the picture to ColorKeyFilter with the key's colour and tolerance.
 */
package graphics;

import app.stream.ColorKeyFilter;
import java.awt.image.BufferedImage;

/** Makes the pixels of the key colour transparent. */
public class ColorKeyEffect implements ImageEffect {
    private final ColorKey key;

    public ColorKeyEffect(ColorKey key) {
        this.key = key;
    }

    @Override
    public void apply(BufferedImage image) {
        // A fresh filter is built on each call.
        new ColorKeyFilter(key.getColor(), key.getTolerance()).apply(image);
    }
}
