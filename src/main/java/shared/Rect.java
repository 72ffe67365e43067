package shared;

/** An int rectangle of {@link app.stream.IntRect}. */
public class Rect extends app.stream.IntRect {
    public Rect(int x, int y, int width, int height) {
        // Takes width and height, not right and bottom.
        super(x, y, width, height);
    }
}
