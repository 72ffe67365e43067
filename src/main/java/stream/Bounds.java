/*
 * Immutable holder of a picture's pixel size and dots per inch, built only through of.
 */
package stream;

/** The pixel size of a picture and its resolution in dots per inch. */
public final class Bounds {
    private final int width;
    private final int height;
    private final int dpiX;
    private final int dpiY;

    private Bounds(int width, int height, int dpiX, int dpiY) {
        this.width = width;
        this.height = height;
        this.dpiX = dpiX;
        this.dpiY = dpiY;
    }

    /**
     * Nothing is checked, so zero or negative values are stored as given.
     */
    public static Bounds of(int width, int height, int dpiX, int dpiY) {
        return new Bounds(width, height, dpiX, dpiY);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getDpiX() {
        return dpiX;
    }

    public int getDpiY() {
        return dpiY;
    }
}
