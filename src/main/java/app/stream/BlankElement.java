package app.stream;

import java.awt.Graphics2D;

/** An empty placeholder of a given position and size (packed float point and size) and label. */
public class BlankElement extends Drawable {
    private final long position;
    private final long size;
    private final String label;

    public BlankElement(long position, long size, String label) {
        this.position = position;
        this.size = size;
        this.label = label;
    }

    public long getSize() {
        return size;
    }

    public String getLabel() {
        return label;
    }

    @Override
    protected Rect contentBounds() {
        return new Rect(position, size);
    }

    @Override
    protected void paintContent(Graphics2D g) {
    }
}
