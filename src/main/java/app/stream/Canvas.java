/*
 * Wraps an ARGB BufferedImage that is either blank or decoded from bytes, and supports scaled
 * copying between canvases and encoding in a format chosen by its code. createGraphics turns on
 * antialiasing and bilinear interpolation, and each context it returns has to be disposed. release
 * flushes the image, but the canvas keeps its reference to it.
 */
package app.stream;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import javax.imageio.ImageIO;

/** A bitmap to draw on. */
public class Canvas {
    private BufferedImage image;

    public Canvas(int width, int height) {
        // A width or height below 1 is raised to 1, because BufferedImage rejects zero and
        // negative sizes.
        this.image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
    }

    /** A canvas holding the decoded image. */
    public Canvas(byte[] data) throws IOException {
        // ImageIO.read returns null when no installed reader recognises the data, and that case is
        // turned into the IOException below.
        this.image = ImageIO.read(new ByteArrayInputStream(data));
        if (image == null) {
            throw new IOException("Unsupported image format");
        }
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * Each call makes a new Graphics2D, which the caller must dispose, as draw does in its finally
     * block.
     */
    Graphics2D createGraphics() {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        return g;
    }

    /** Draws the source section of this canvas scaled into the target section of another. */
    public void draw(Section source, Canvas target, Section destination) {
        Graphics2D g = target.createGraphics();
        try {
            // The corners are taken as x and x+width, so copying a 100x50 source section into a
            // 200x100 destination stretches it by 2 in both directions.
            g.drawImage(image, destination.x, destination.y, destination.x + destination.width, destination.y + destination.height,
                    source.x, source.y, source.x + source.width, source.y + source.height, null);
        } finally {
            g.dispose();
        }
    }

    /** Encodes the bitmap into the output in the image format of that code (see {@link ImageFormat}). */
    public void write(OutputStream out, int format) throws IOException {
        String name = ImageFormat.getName(format);
        BufferedImage toWrite = image;
        // For a format without alpha, the image is drawn onto an opaque RGB copy with white behind
        // it, so transparent pixels come out white.
        if (!ImageFormat.hasAlpha(format)) {
            toWrite = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = toWrite.createGraphics();
            g.drawImage(image, 0, 0, java.awt.Color.WHITE, null);
            g.dispose();
        }
        // ImageIO.write returns false when no writer matches the name, rather than throwing.
        if (!ImageIO.write(toWrite, name, out)) {
            throw new IOException("No writer for image format " + name);
        }
    }

    /** Frees the bitmap. */
    public void release() {
        // flush frees the image's cached resources; the image object itself stays in place.
        if (image != null) {
            image.flush();
        }
    }
}
