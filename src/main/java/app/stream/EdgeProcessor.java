package app.stream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Processes the edges of a rendered picture (a mask): pixels whose alpha is at least the
 * threshold (scaled to 0-255 by 255 / (threshold + 1) steps) become opaque, the others
 * transparent, so the mask has hard edges.
 */
public class EdgeProcessor {
    private final Canvas canvas;

    public EdgeProcessor(Canvas canvas) {
        this.canvas = canvas;
    }

    /**
     * threshold: the edge width in pixels (a wider edge keeps fainter pixels); invert swaps opaque
     * and transparent; keepColor keeps the pixel colours (else opaque pixels turn black).
     */
    public void process(int threshold, boolean invert, boolean keepColor) {
        // The canvas image is changed in place.
        BufferedImage image = canvas.getImage();
        // Negative widths count as 0. Width 0 gives 255, which keeps only fully opaque pixels;
        // width 4 gives 51.
        int limit = 255 / (Math.max(threshold, 0) + 1);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // Comparing with invert flips the test when invert is set.
                boolean opaque = ((argb >>> 24) >= limit) != invert;
                // Without keepColor the RGB is cleared, so opaque pixels turn black and
                // transparent ones are black with zero alpha.
                int rgb = keepColor ? argb & 0xFFFFFF : 0;
                image.setRGB(x, y, opaque ? 0xFF000000 | rgb : rgb);
            }
        }
    }

    /** The processed picture as PNG. */
    public byte[] toByteArray() throws IOException {
        // Encodes the image as it is now, whether processed or not.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(canvas.getImage(), "png", out);
        return out.toByteArray();
    }
}
