package com.calnodor.layout;

/**
 * A DrawingML shape that carries a shape style (a:style): its text body, its style references
 * (DataSource) and the index of its drawing style.
 */
abstract class StyledShape extends FilledShape {
    private TextBody textBody;
    private DataSource dataSource;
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
        return this;
    }

    int getStyleIndex() {
        return styleIndex;
    }

    void setStyleIndex(int styleIndex) {
        this.styleIndex = styleIndex;
    }
}
