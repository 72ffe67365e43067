package graphics;

import app.stream.ResultValue;
import java.awt.image.BufferedImage;

/** Recolours a picture in one hue: each pixel takes the tint scaled by its luminance, keeping alpha. */
public class TintEffect implements ImageEffect {
    private final ResultValue tint;

    public TintEffect(ResultValue tint) {
        this.tint = tint;
    }

    @Override
    public void apply(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int p = image.getRGB(x, y);
                int l = GrayscaleEffect.luminance(p);
                // Each tint channel is scaled by luminance using integer division. For example,
                // red 200 at luminance 128 gives 200*128/255 = 100.
                image.setRGB(x, y, p & 0xff000000 | tint.getRed() * l / 255 << 16 | tint.getGreen() * l / 255 << 8 | tint.getBlue() * l / 255);
            }
        }
    }
}
