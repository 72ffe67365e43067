package com.calnodor.layout;

/**
 * The table being written to a DOC file. DOC 97 keeps no table styles of its own here: formats
 * are written as they are (preservesStyles), and a table style other than the default table
 * style is reported. resolve merges the table style's run or paragraph properties under direct ones.
 */
class TableContext {
    private final Document2 document;
    private final Table table;

    TableContext(Document2 document, Table table) {
        this.document = document;
        this.table = table;
    }

    boolean preservesStyles() {
        // Always true: formats are written to the DOC file as they are.
        return true;
    }

    /** The format with the table style's properties of the same kind under it. */
    AttributeBag resolve(AttributeBag format) {
        // The merge is done on format.copy(), not on the format that was passed in.
        AttributeBag result = format.copy();
        RuleItem style = table.getStyle();
        if (style != null) {
            // A CharProperties format takes the style's character properties. Any other kind takes
            // its paragraph properties.
            result.mergeWith(format instanceof CharProperties ? style.getCharProperties() : style.getParagraphProperties());
        }
        return result;
    }
}
