// Stand-in: the engine's Windows Metafile renderer is not rebuilt. toImage gives a blank white
// PNG of the picture's pixel size, so OLE 1.0 pictures keep their place and size.
package stream;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** Turns a metafile into a raster image (see the note at the top). */
public final class WmfConverter {
    private WmfConverter() {
    }

    public static byte[] toImage(byte[] metafile, Bounds bounds) throws IOException {
        // BufferedImage rejects a zero or negative size, so each side is at least 1 pixel.
        BufferedImage image = new BufferedImage(Math.max(1, bounds.getWidth()), Math.max(1, bounds.getHeight()), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // TYPE_INT_RGB has no alpha and starts black, so the whole area is painted white.
        g.setColor(java.awt.Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The result is PNG bytes, whatever format the input had.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
