package app.stream;

import java.awt.Paint;

/**
 * A fill resolved from two sources at a position: the first fill where it paints, else the
 * second.
 */
public class CompositeResult extends Result {
    private final long position;
    private final Result second;
    private final Result first;

    public CompositeResult(long position, Result second, Result first) {
        this.position = position;
        this.second = second;
        this.first = first;
    }

    public long getPosition() {
        return position;
    }

    private Result effective() {
        return first != null && !first.isEmpty() ? first : second;
    }

    @Override
    public int getType() {
        Result r = effective();
        return r == null ? -1 : r.getType();
    }

    @Override
    public boolean isEmpty() {
        Result r = effective();
        return r == null || r.isEmpty();
    }

    @Override
    public Paint toPaint() {
        Result r = effective();
        return r == null ? null : r.toPaint();
    }
}
