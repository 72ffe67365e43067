package app.stream;

/** A rectangle of pixels. */
public class PixelRect extends java.awt.Rectangle {
    /**
     * The four ints are passed unchanged to java.awt.Rectangle.
     */
    public PixelRect(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
