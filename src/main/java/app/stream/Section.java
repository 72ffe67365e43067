package app.stream;

/** A rectangle of pixels of a canvas. */
public class Section extends java.awt.Rectangle {
    /**
     * Sizes are not checked; a width or height of zero or less makes the Rectangle empty.
     */
    public Section(int x, int y, int width, int height) {
        super(x, y, width, height);
    }
}
