package com.calnodor.layout;

/** A table style: a style of type 3 that also formats the table, its rows and its cells. */
public class StructuredStyle extends RuleItem {
    private Config tableProperties = new Config();
    private Config rowProperties = new Config();
    private Config cellProperties = new Config();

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

    @Override
    RuleItem deepClone() {
        StructuredStyle copy = (StructuredStyle) super.deepClone();
        copy.tableProperties = this.tableProperties.deepClone();
        copy.rowProperties = this.rowProperties.deepClone();
        copy.cellProperties = this.cellProperties.deepClone();
        return copy;
    }
}
