package app.stream;

/** The heading of a table row repeated on a page preview: anchor, row index and label. */
public class RowHeading {
    /**
     * The anchor is kept as given and never inspected here; the row index is not range-checked.
     */
    private final Object anchor;
    private final int row;
    private final String label;

    public RowHeading(Object anchor, int row, String label) {
        this.anchor = anchor;
        this.row = row;
        this.label = label;
    }

    public Object getAnchor() {
        return anchor;
    }

    public int getRow() {
        return row;
    }

    public String getLabel() {
        return label;
    }
}
