package com.calnodor.layout;

/**
 * A conditional format of a table style: the formatting a table style gives the cells in one part
 * of the table, the part named by its index (0-12; HorizAlignMapper names them for WordML). RowLayoutState
 * looks the parts up by the same index: 6/8 and 5/7 for its left/right and top/bottom edges, 1/3 and 2/4
 * for its bands, 9-12 for its corners (top left, top right, bottom left, bottom right).
 */
class CellRule {
    private final int index;
    /**
     * Each part owns its four bags. The fields are final, so copyTo writes into the target's own
     * bags and never shares them.
     */
    private final Config rowProperties = new Config();
    private final CellProperties cellProperties = new CellProperties();
    private final CharProperties charProperties = new CharProperties();
    private final ParagraphProperties paragraphProperties = new ParagraphProperties();

    CellRule(int index) {
        this.index = index;
    }

    /**
     * The index is fixed when the part is created and is the key RowLayoutState looks the part up
     * by.
     */
    int getIndex() {
        return this.index;
    }

    /** Row (and table) attributes. */
    Config getRowProperties() {
        return this.rowProperties;
    }

    CellProperties getCellProperties() {
        return this.cellProperties;
    }

    /** Paragraph attributes (the model's CharProperties). */
    CharProperties getCharProperties() {
        return this.charProperties;
    }

    /** Run attributes (the model's ParagraphProperties). */
    ParagraphProperties getParagraphProperties() {
        return this.paragraphProperties;
    }

    /** Sets this part's formatting on the target's, over its values. */
    void copyTo(CellRule target) {
        this.rowProperties.copyTo(target.rowProperties);
        this.cellProperties.copyTo(target.cellProperties);
        this.charProperties.copyTo(target.charProperties);
        this.paragraphProperties.copyTo(target.paragraphProperties);
    }
}
