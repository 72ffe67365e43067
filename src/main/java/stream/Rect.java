package stream;

/** A float rectangle of {@link app.stream.Rect}. */
public class Rect extends app.stream.Rect {
    /**
     * Takes a width and height, not right and bottom coordinates.
     */
    public Rect(float x, float y, float width, float height) {
        super(x, y, width, height);
    }
}
