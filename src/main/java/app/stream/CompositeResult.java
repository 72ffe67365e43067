package app.stream;

import java.awt.Paint;

/**
 * A solid fill resolved from two colours at a position: the first colour where it is set, else
 * the second.
 */
public class CompositeResult extends Result {
    private final long position;
    private final ResultValue second;
    private final ResultValue first;

    public CompositeResult(long position, ResultValue second, ResultValue first) {
        this.position = position;
        this.second = second;
        this.first = first;
    }

    public long getPosition() {
        return position;
    }

    public ResultValue getColor() {
        // A null or empty first colour falls back to the second, which may itself be null.
        return first != null && !first.isEmpty() ? first : second;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isEmpty() {
        // Empty when neither colour is set.
        return getColor() == null || getColor().isEmpty();
    }

    @Override
    public Paint toPaint() {
        // Gives null rather than a transparent paint when empty; otherwise the colour's alpha is
        // kept.
        return isEmpty() ? null : new java.awt.Color(getColor().toArgb(), true);
    }
}
