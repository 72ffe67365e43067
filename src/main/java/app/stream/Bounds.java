package app.stream;

/** A box of layout units given by its position and size. */
public class Bounds extends IntRect {
    public Bounds(int x, int y, int width, int height) {
        super(x, y, width, height);
    }

    public IntRect toIntRect() {
        // A plain IntRect of the same position and size, not a Bounds.
        return new IntRect(getX(), getY(), getWidth(), getHeight());
    }
}
