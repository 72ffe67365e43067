/*
 * Immutable set of four edge distances, created only by of, whose parameter order (top, left,
 * bottom, right) matches the getters.
 */
package stream;

/** Four edge distances in layout units: top, left, bottom and right. */
public final class Margins {
    private final int top;
    private final int left;
    private final int bottom;
    private final int right;

    private Margins(int top, int left, int bottom, int right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Arguments are stored unchecked, so swapping left and bottom, which sit second and third,
     * gives wrong edges without any error.
     */
    public static Margins of(int top, int left, int bottom, int right) {
        return new Margins(top, left, bottom, right);
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }

    public int getBottom() {
        return bottom;
    }

    public int getRight() {
        return right;
    }
}
