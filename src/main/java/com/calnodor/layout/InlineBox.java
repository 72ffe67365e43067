package com.calnodor.layout;

import app.stream.Codes;

/**
 * The formatting of a table cell, read through the cell attributes of its source (a cell, or the
 * builder's attributes for the next cell), resolved through the row and table. Keys: 3010 width and
 * 3020 preferred width, 3030/3040 horizontal/vertical merge, 3070-3100 top, bottom, left and right
 * padding, all lengths in twips.
 */
public class InlineBox {
    private final ParaPropertyHolder source;

    InlineBox(ParaPropertyHolder source) {
        this.source = source;
    }

    private int getInt(int key) {
        Object value = this.source.getParaProperty(key);
        // Any non-Integer value, null included, reads as 0, so an unset padding is 0 points.
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    /** The laid-out width in points. */
    public double getWidth() {
        return Codes.twipsToPoints(getInt(3010));
    }

    public Length getPreferredWidth() {
        Object value = this.source.getParaProperty(3020);
        // Also gives AUTO when a value of another type is stored.
        return value instanceof Length ? (Length) value : Length.AUTO;
    }

    public int getHorizontalMerge() {
        return getInt(3030);
    }

    public int getVerticalMerge() {
        return getInt(3040);
    }

    public double getTopPadding() {
        return Codes.twipsToPoints(getInt(3070));
    }

    public void setTopPadding(double points) {
        // Stored in twips, 20 to the point: 1.5 points is kept as 30.
        this.source.setParaProperty(3070, Integer.valueOf(Codes.pointsToTwips(points)));
    }

    public double getBottomPadding() {
        return Codes.twipsToPoints(getInt(3080));
    }

    public void setBottomPadding(double points) {
        this.source.setParaProperty(3080, Integer.valueOf(Codes.pointsToTwips(points)));
    }

    public double getLeftPadding() {
        return Codes.twipsToPoints(getInt(3090));
    }

    public void setLeftPadding(double points) {
        this.source.setParaProperty(3090, Integer.valueOf(Codes.pointsToTwips(points)));
    }

    public double getRightPadding() {
        return Codes.twipsToPoints(getInt(3100));
    }

    public void setRightPadding(double points) {
        this.source.setParaProperty(3100, Integer.valueOf(Codes.pointsToTwips(points)));
    }

    /** Clears the cell formatting of the source (the builder's formatting for the next cell). */
    void reset() {
        // Clears every cell property of the source, not only the keys this class reads.
        this.source.clearParaProperties();
    }

    /** The vertical merge of the cell (3040: 0 none, 1 first, 2 merged with the cell above). */
    void setColumn(int merge) {
        this.source.setParaProperty(3040, Integer.valueOf(merge));
    }

    /** The horizontal merge of the cell (3030: 0 none, 1 first, 2 merged with the cell before). */
    void setRow(int merge) {
        this.source.setParaProperty(3030, Integer.valueOf(merge));
    }

    /** The number of grid columns the cell spans (3900). */
    void setSpan(int columns) {
        this.source.setParaProperty(3900, Integer.valueOf(columns));
    }

    /** The cell's shading (3170), made and stored when the cell has none yet. */
    ParagraphStyleNode getShading() {
        Object value = this.source.getParaRawProperty(3170);
        FillSpec fill = value instanceof FillSpec ? (FillSpec) value : null;
        // Reading the shading stores a new FillSpec when none is there, so this getter changes the
        // source.
        if (fill == null) {
            fill = new FillSpec();
            this.source.setParaProperty(3170, fill);
        }
        return new ParagraphStyleNode(fill);
    }

    /** The cell's borders (3110 top, 3120 left, 3130 bottom, 3140 right); the source must be a cell. */
    EdgeSet getValues() {
        // Only a TableCell holds borders of its own; for the builder's attributes this throws.
        if (!(this.source instanceof TableCell)) {
            throw new IllegalStateException("Only a cell's borders can be read.");
        }
        return new EdgeSet(((TableCell) this.source).getCellProperties(), EdgeSet.CELL_KEYS);
    }
}
