package app.stream;

/** The drawing of one page: its root group and size (a packed float size in points). */
public class PageDrawing {
    private final Group root;
    private final long size;

    public PageDrawing(Group root, long size) {
        this.root = root;
        this.size = size;
    }

    public Group getRoot() {
        return root;
    }

    public long getSize() {
        return size;
    }
}
