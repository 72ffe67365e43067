package app.stream;

import java.awt.Graphics2D;

/** An empty placeholder of a given position and size (packed float point and size), with its (empty) picture data. */
public class BlankElement extends Drawable {
    private final long position;
    private final long size;
    private final byte[] data;

    public BlankElement(long position, long size, byte[] data) {
        this.position = position;
        this.size = size;
        this.data = data;
    }

    public long getSize() {
        return size;
    }

    public byte[] getData() {
        // The array as given, not a copy.
        return data;
    }

    @Override
    protected Rect contentBounds() {
        // The bounds come from the stored position and size alone; nothing is painted.
        return new Rect(position, size);
    }

    @Override
    protected void paintContent(Graphics2D g) {
    }
}
