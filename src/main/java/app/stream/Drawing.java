package app.stream;

/** A drawing of a page: its size (a packed int size in layout units), resolution and root group. */
public class Drawing {
    private final long size;
    private final int dpi;
    /**
     * Created with the drawing and never replaced; elements are added to it.
     */
    private final Group root = new Group();

    public Drawing(long size, int dpi) {
        this.size = size;
        this.dpi = dpi;
    }

    public long getSize() {
        return size;
    }

    public int getDpi() {
        return dpi;
    }

    public Group getRoot() {
        return root;
    }
}
