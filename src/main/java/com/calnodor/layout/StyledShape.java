package com.calnodor.layout;

/**
 * A DrawingML shape that carries a shape style (a:style): its text body, its style references
 * (DataSource) and the index of its drawing style.
 */
abstract class StyledShape extends FilledShape {
    private TextBody textBody;
    private DataSource dataSource;
    /**
     * 0 until set, so an unset shape reads as drawing style 0.
     */
    private int styleIndex;

    public TextBody getTextBody() {
        return textBody;
    }

    void setTextBody(TextBody textBody) {
        this.textBody = textBody;
    }

    DataSource getDataSource() {
        return dataSource;
    }

    void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** The shape's style reference (this shape): getStyleIndex gives the drawing style. */
    StyledShape getStyleRef() {
        // Returns the shape itself, so getStyleRef().getStyleIndex() is getStyleIndex().
        return this;
    }

    int getStyleIndex() {
        return styleIndex;
    }

    void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }

    /** The outline's colour as a fill (a solid fill of the outline colour), null without outline colour. */
    Fill getOutlineFill() {
        DataLabel outline = getOutline();
        // A new fill each call; null both without an outline and without an outline colour.
        return outline != null && outline.getColor() != null ? new ColorFill(outline.getColor()) : null;
    }

    /** Whether the text flows as vertical East Asian text kept horizontal; no reader sets it. */
    boolean hasTextFlowFlag() {
        // Always false here; the method is not final, so a subclass can override it.
        return false;
    }

    /** How the shape is shown in black and white (a:bwMode; 0 the default colour mode). */
    private int blackWhiteMode;

    int getBlackWhiteMode() {
        return blackWhiteMode;
    }

    void setBlackWhiteMode(int value) {
        // Stored as given, with no range check.
        blackWhiteMode = value;
    }
}
