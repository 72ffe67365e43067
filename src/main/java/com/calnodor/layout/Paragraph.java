package com.calnodor.layout;

import app.stream.ImageMeta;
import app.stream.ImageParser;
import app.stream.Stream;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image data of a shape (its picture): the image bytes, kept in the shape's attribute 1792
 * (where Node2.getImageData reads them), and the path of a linked source.
 */
public class Paragraph {
    private final AutoShape shape;
    private final Document2 document;
    private String sourcePath;

    Paragraph(AutoShape shape, Document2 document) {
        this.shape = shape;
        this.document = document;
    }

    /** The image bytes, or null when the shape has no image. */
    byte[] getBytes() {
        return shape.getImageData();
    }

    /** The bytes as stored (no decoding is applied to them). */
    byte[] getRawBytes() {
        return getBytes();
    }

    byte[] getImageBytes() {
        return getBytes();
    }

    void setBytes(byte[] bytes) {
        shape.setAttribute(1792, bytes);
    }

    /** The stored bytes hold an image (rather than nothing). */
    boolean isEncoded() {
        return getBytes() != null;
    }

    boolean hasImage() {
        return getBytes() != null && getBytes().length > 0;
    }

    boolean isImageLoaded() {
        return hasImage();
    }

    boolean hasData() {
        return hasImage();
    }

    boolean isEmpty() {
        return !hasImage();
    }

    /** Reads the image from the stream's current position to its end. */
    void load(Stream stream) throws IOException {
        setImage(stream.toInputStream());
    }

    void setImage(byte[] bytes) {
        setBytes(bytes);
    }

    /** The picture as PNG. */
    void setImage(java.awt.image.BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        setBytes(out.toByteArray());
    }

    void setImage(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        setBytes(out.toByteArray());
    }

    /** The image's size in points. */
    Rectangle2D getImageSize() throws IOException {
        ImageMeta meta = ImageParser.parse(getBytes());
        return new Rectangle2D.Double(0, 0, meta.getPointWidth(), meta.getPointHeight());
    }

    /** Whether the picture names the file it is linked to. */
    boolean hasText() {
        return this.sourcePath != null && this.sourcePath.length() > 0;
    }

    /** Same as setSourcePath: the file the picture is linked to. */
    void setText(String value) {
        setSourcePath(value);
    }

    String getSourcePath() {
        return sourcePath;
    }

    void setSourcePath(String value) {
        sourcePath = value;
    }

    Document2 getDocument() {
        return document;
    }

    /** The image has an alpha channel (so it cannot be written as JPEG); false when it cannot be read. */
    boolean isTransparent() {
        byte[] bytes = getBytes();
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            return image != null && image.getColorModel().hasAlpha();
        } catch (IOException e) {
            return false;
        }
    }
}
