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

    /** The linked source's bytes, read from the file at the source path; null when there is none to read. */
    byte[] getFallbackData() {
        // Without a source path there is nothing to read. A failed read, from a missing file or a
        // bad path, also gives null instead of throwing.
        if (!hasText()) {
            return null;
        }
        try {
            return java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(sourcePath));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    byte[] getImageBytes() {
        return getBytes();
    }

    void setBytes(byte[] bytes) {
        // Attribute 1792 is where the shape's getImageData reads, so what is set here is what
        // getBytes returns.
        shape.setAttribute(1792, bytes);
    }

    /** The stored bytes hold an image (rather than nothing). */
    boolean isEncoded() {
        // This is true for an empty array too, unlike hasImage.
        return getBytes() != null;
    }

    boolean hasImage() {
        // An empty array counts as no image, so isImageLoaded, hasData and isEmpty follow this
        // test as well.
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
        // The image is stored as PNG bytes. If no PNG writer fits, ImageIO.write writes nothing
        // and the shape gets an empty array.
        javax.imageio.ImageIO.write(image, "png", out);
        setBytes(out.toByteArray());
    }

    void setImage(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The loop stops at the first read of 0 or fewer bytes, with -1 at the end of the stream.
        // The stream is not closed here.
        for (int n; (n = input.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        setBytes(out.toByteArray());
    }

    /** The image's size in points. */
    Rectangle2D getImageSize() throws IOException {
        ImageMeta meta = ImageParser.parse(getBytes());
        // The rectangle always starts at 0,0; only its width and height carry the size.
        return new Rectangle2D.Double(0, 0, meta.getPointWidth(), meta.getPointHeight());
    }

    /** Whether the picture names the file it is linked to. */
    boolean hasText() {
        // An empty path counts as no source, the same as null.
        return this.sourcePath != null && this.sourcePath.length() > 0;
    }

    /** Same as setSourcePath: the file the picture is linked to. */
    void setText(String value) {
        setSourcePath(value);
    }

    /** Same as getBytes. */
    byte[] getData() {
        return getBytes();
    }

    /** Same as setBytes. */
    void setData(byte[] bytes) {
        setBytes(bytes);
    }

    /**
     * The image type code of the bytes (2 EMF, 3 WMF, 5 JPEG, 6 PNG, 7 BMP, 10 GIF), read from
     * their signature; 0 when unknown or empty.
     */
    int getImageType() {
        byte[] b = getBytes();
        // The checks read up to b[3], so anything shorter than four bytes counts as unknown.
        if (b == null || b.length < 4) {
            return 0;
        }
        // The checks run in this order, and the first signature that fits gives the type.
        if ((b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) {
            return 5;
        }
        if ((b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return 6;
        }
        if (b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return 10;
        }
        if (b[0] == 'B' && b[1] == 'M') {
            return 7;
        }
        if (b[0] == 1 && b[1] == 0 && b[2] == 0 && b[3] == 0) {
            return 2;
        }
        if (((b[0] & 0xFF) == 0xD7 && (b[1] & 0xFF) == 0xCD) || (b[0] == 1 && b[1] == 0 && b[2] == 9 && b[3] == 0)
                || (b[0] == 2 && b[1] == 0 && b[2] == 9 && b[3] == 0)) {
            return 3;
        }
        return 0;
    }

    private double doubleAttribute(int key, double defaultValue) {
        Object value = shape.getAttribute(key);
        // A missing or non-numeric value gives the default, so a wrong type is never an error.
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    /** Brightness (attribute 265), 0.5 neutral. */
    double getBrightness() {
        return doubleAttribute(265, 0.5);
    }

    /** Contrast (attribute 264), 0.5 neutral. */
    double getContrast() {
        return doubleAttribute(264, 0.5);
    }

    /** Drawn in shades of grey (attribute 317). */
    boolean isGrayscale() {
        // Only Boolean.TRUE counts; a missing value or any other value means false.
        return Boolean.TRUE.equals(shape.getAttribute(317));
    }

    /** Drawn in black and white (attribute 318). */
    boolean isBiLevel() {
        return Boolean.TRUE.equals(shape.getAttribute(318));
    }

    /** The colour drawn transparent (attribute 263), or null. */
    java.awt.Color getColorKey() {
        Object value = shape.getAttribute(263);
        // A value of any other type counts as no colour key.
        return value instanceof java.awt.Color ? (java.awt.Color) value : null;
    }

    boolean hasColorKey() {
        return getColorKey() != null;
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
        // Empty data is taken as opaque without calling ImageIO.
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        try {
            java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            // ImageIO.read returns null when no reader knows the format, and that counts as
            // opaque. A RuntimeException from a reader is not caught.
            return image != null && image.getColorModel().hasAlpha();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Picture brightness/contrast as the ODT helpers convert it: the stored value is already the
     * ratio (0..1, 0.5 neutral), so both directions keep the number.
     */
    static double toRatio(double value) {
        // The number passes through unchanged both ways, so toRatio(fromRatio(x)) equals x.
        return value;
    }

    static double fromRatio(double ratio) {
        return ratio;
    }

    private BorderSet borders;

    /** The border edges drawn around the picture. */
    BorderSet getBorders() {
        // The set is made on first use and then kept, so changes to the returned set stay with
        // this picture.
        if (borders == null) {
            borders = new BorderSet();
        }
        return borders;
    }

    private java.awt.geom.Path2D.Float path;
    private String cachedText;

    /** The outline path drawn for the picture; a copy that is rendered afresh clears it. */
    java.awt.geom.Path2D.Float getPath() {
        // The path is made on first use and kept; callers add to the returned path in place.
        if (path == null) {
            path = new java.awt.geom.Path2D.Float();
        }
        return path;
    }

    /** The picture's text as the HTML writer last encoded it, kept so it is not encoded twice. */
    boolean isCached() {
        // Null means not cached; an empty string counts as cached.
        return cachedText != null;
    }

    String getCachedText() {
        return cachedText;
    }

    void setCachedText(String text) {
        this.cachedText = text;
    }

    /** A fraction of the shape's width (0..1) as a VML fill position: fractions are taken as they are. */
    static double toHorizontal(double fraction) {
        return fraction;
    }

    /** A fraction of the shape's height (0..1) as a VML fill position. */
    static double toVertical(double fraction) {
        return fraction;
    }
}
