package graphics;

import app.stream.ImageTypes;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import javax.imageio.ImageIO;

/** Bakes picture effects into the pixels. */
public final class ImageEffects {
    private ImageEffects() {
    }

    /** Applies the effects in order and stores the result as PNG; an undecodable picture is left as it is. */
    public static void apply(ImageDrawable image, Collection<?> effects) throws IOException {
        // A format ImageIO cannot decode gives null, and the picture is then left unchanged.
        BufferedImage source = ImageIO.read(new ByteArrayInputStream(image.getData()));
        if (source == null) {
            return;
        }
        // The picture is copied into ARGB so every effect works on packed ARGB pixels with alpha.
        BufferedImage argb = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        argb.getGraphics().drawImage(source, 0, 0, null);
        // Effects run in collection order, each on the previous result. An item that is not an
        // ImageEffect throws ClassCastException.
        for (Object e : effects) {
            ((ImageEffect) e).apply(argb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(argb, "png", out);
        // The format becomes PNG because the bytes are now PNG.
        image.setData(out.toByteArray(), ImageTypes.PNG);
    }
}
