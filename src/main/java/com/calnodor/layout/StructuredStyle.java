package com.calnodor.layout;

/**
 * A table style: a style of type 3 that also formats the table, its rows and its cells. As an
 * attribute holder it gives the row and table attributes it sets, then its base style's.
 */
public class StructuredStyle extends RuleItem implements AttributeHolder {
    private Config tableProperties = new Config();
    private Config rowProperties = new Config();
    private Config cellProperties = new Config();

    /**
     * Always type 3; the three property sets start empty.
     */
    StructuredStyle(int istd, int styleIdentifier, String name) {
        super(3, istd, styleIdentifier, name);
    }

    Config getTableProperties() {
        return this.tableProperties;
    }

    void setTableProperties(Config properties) {
        this.tableProperties = properties;
    }

    Config getRowProperties() {
        return this.rowProperties;
    }

    void setRowProperties(Config properties) {
        this.rowProperties = properties;
    }

    Config getCellProperties() {
        return this.cellProperties;
    }

    void setCellProperties(Config properties) {
        this.cellProperties = properties;
    }

    /** The cell attribute this style sets for the cell, else the one its base table style sets. */
    Object valueFor(int key, TableCell cell) {
        // The walk also stops at a base that is not a table style, or that is this style.
        Object value = this.cellProperties.get(key);
        // Base styles are followed up to the depth of the style sheet, so a loop of bases ends.
        RuleItem base = getBaseStyle();
        for (int depth = 0; value == null && base instanceof StructuredStyle && base != this && depth < 4096; depth++) {
            value = ((StructuredStyle) base).cellProperties.get(key);
            base = base.getBaseStyle();
        }
        return value;
    }

    @Override
    public Object getDirectAttr(int key) {
        // Row attributes win over table attributes with the same key.
        Object value = this.rowProperties.get(key);
        return value != null ? value : this.tableProperties.get(key);
    }

    @Override
    public Object fetchAttr(int key) {
        Object value = getDirectAttr(key);
        // The bases, and then the defaults, are asked only when neither the row nor the table set
        // has the key.
        return value != null ? value : fetchInheritedAttr(key);
    }

    @Override
    public Object fetchInheritedAttr(int key) {
        // Base styles are followed up to the depth of the style sheet, so a loop of bases ends.
        RuleItem base = getBaseStyle();
        for (int depth = 0; base instanceof StructuredStyle && base != this && depth < 4096; depth++) {
            Object value = ((StructuredStyle) base).getDirectAttr(key);
            if (value != null) {
                return value;
            }
            base = base.getBaseStyle();
        }
        // Also reached when the base chain ends at a non-table style or loops back to this style.
        return Config.getDefaultAttr(key);
    }

    @Override
    public void setAttr(int key, Object value) {
        // Writes go to the row set only, so a key also set in the table set then reads the new
        // value.
        this.rowProperties.set(key, value);
    }

    @Override
    public void clearAttrs() {
        // The cell attributes are kept.
        this.rowProperties.clear();
        this.tableProperties.clear();
    }

    @Override
    public void resetAttrs() {
        // Same as clearAttrs: the row and table sets are emptied, and nothing is set to defaults.
        clearAttrs();
    }

    @Override
    RuleItem deepClone() {
        StructuredStyle copy = (StructuredStyle) super.deepClone();
        // Each set is replaced by its own deepClone instead of being shared by reference with this
        // style.
        copy.tableProperties = this.tableProperties.deepClone();
        copy.rowProperties = this.rowProperties.deepClone();
        copy.cellProperties = this.cellProperties.deepClone();
        return copy;
    }

    // The parts RowLayoutState builds a table's formatting from: the table and row attributes
    // (both go into a row's Config), the cell attributes and the conditional formats.
    private final java.util.ArrayList<CellRule> cellRules = new java.util.ArrayList<CellRule>();

    Config getColumnRules() {
        return this.tableProperties;
    }

    Config getRowRules() {
        return this.rowProperties;
    }

    /** The cell attributes as a cell's property set. */
    CellProperties getRowStyle() {
        // A new set on every call, filled from the cell attributes.
        CellProperties result = new CellProperties();
        this.cellProperties.copyTo(result);
        return result;
    }

    /** The conditional formats (first row, bands, corners...; DOCX and WordML w:tblStylePr). */
    java.util.List<CellRule> getCellRules() {
        return this.cellRules;
    }
}
