package app.stream;

import java.awt.Paint;

/** A fill of the drawing model (a brush). Type 0 is a solid fill. */
public abstract class Result {
    /**
     * One shared instance with type -1, empty and a null paint. Painters such as Polyline treat a
     * null paint as painting nothing.
     */
    private static final Result EMPTY = new Result() {
        @Override
        public int getType() {
            return -1;
        }

        @Override
        public boolean isEmpty() {
            return true;
        }

        @Override
        public Paint toPaint() {
            return null;
        }
    };

    /** The fill that paints nothing. */
    public static Result empty() {
        return EMPTY;
    }

    /**
     * 0 is a solid fill; -1 is the fill from empty().
     */
    public abstract int getType();

    public boolean isEmpty() {
        return false;
    }

    /** The Java2D paint of the fill, or null when it paints nothing. */
    public abstract Paint toPaint();
}
