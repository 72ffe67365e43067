/*
 * Reads an image's pixel size and resolution from its header via javax.imageio and keeps them as
 * immutable values. The read method takes the first reader that recognises the data and the first
 * image's width and height. Through dpi it turns the standard metadata's millimetres per pixel
 * into dots per inch, falling back to 96. Point sizes follow by dividing pixels by resolution and
 * multiplying by 72.
 */
package app.stream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageInputStream;
import org.w3c.dom.NodeList;

/** The pixel size and resolution of an image, read through javax.imageio; sizes in points follow from them. */
public class ImageInfo {
    private final int type;
    private final int widthPixels;
    private final int heightPixels;
    private final double horizontalResolution;
    private final double verticalResolution;

    public ImageInfo(int type, int widthPixels, int heightPixels, double horizontalResolution, double verticalResolution) {
        this.type = type;
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
    }

    /** Reads the header of the image; returns null when no reader knows the data. */
    public static ImageInfo read(byte[] data) throws IOException {
        if (data == null) {
            return null;
        }
        // Try-with-resources closes the stream once the header has been read.
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                return null;
            }
            // Only the first reader is tried, even when several match.
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                int w = reader.getWidth(0);
                int h = reader.getHeight(0);
                // 96 dpi stands when the metadata lacks the standard tree or a pixel-size node.
                double dpiX = 96.0, dpiY = 96.0;
                IIOMetadata meta = reader.getImageMetadata(0);
                if (meta != null && meta.isStandardMetadataFormatSupported()) {
                    IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree("javax_imageio_1.0");
                    dpiX = dpi(root, "HorizontalPixelSize", dpiX);
                    dpiY = dpi(root, "VerticalPixelSize", dpiY);
                }
                return new ImageInfo(ImageTypes.detect(data), w, h, dpiX, dpiY);
            } finally {
                // Disposing the reader in finally frees it even when reading the size or the
                // metadata throws.
                reader.dispose();
            }
        }
    }

    private static double dpi(IIOMetadataNode root, String name, double fallback) {
        NodeList nodes = root.getElementsByTagName(name);
        if (nodes.getLength() == 0) {
            return fallback;
        }
        try {
            double mmPerPixel = Double.parseDouble(((IIOMetadataNode) nodes.item(0)).getAttribute("value"));
            // The standard metadata gives millimetres per pixel, and 25.4 divided by that gives
            // dpi, rounded to two decimals; for example 0.3527778 mm gives 71.99999..., rounded to
            // 72.0, while zero or negative values keep the fallback.
            return mmPerPixel > 0 ? Math.round(25.4 / mmPerPixel * 100.0) / 100.0 : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int getType() {
        return type;
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public int getSourceWidth() {
        return widthPixels;
    }

    public int getSourceHeight() {
        return heightPixels;
    }

    public double getHorizontalResolution() {
        return horizontalResolution;
    }

    public double getVerticalResolution() {
        return verticalResolution;
    }

    /** The width in points at the image's resolution. */
    public double getWidth() {
        // For example, 960 pixels at 96 dpi give 960 * 72 / 96 = 720 points.
        return widthPixels * 72.0 / horizontalResolution;
    }

    public double getHeight() {
        return heightPixels * 72.0 / verticalResolution;
    }

    /** The pixel size as a packed int size. */
    public long getSignature() {
        // Packs the width and height with IntSizeCodec, so two images of equal pixel size give the
        // same value.
        return IntSizeCodec.pack(widthPixels, heightPixels);
    }
}
