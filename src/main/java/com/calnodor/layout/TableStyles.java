package com.calnodor.layout;

/** The inline CSS of tables, rows and captions in the HTML save. */
final class TableStyles {
    private TableStyles() {
    }

    /** The table's width (points) and border model. */
    static StyleMap forRow(Table table, double totalWidth, boolean collapse) {
        StyleMap style = new StyleMap();
        // A width of 0 or less writes no width, leaving the table to size to its content.
        if (totalWidth > 0) {
            style.setLength("width", totalWidth, 4);
        }
        style.set("border-collapse", collapse ? "collapse" : "separate");
        return style;
    }

    /** A row's style from its height settings: the row height (points) when set. */
    static StyleMap forMetrics(RowMetrics metrics) {
        StyleMap style = new StyleMap();
        double height = metrics.getSize();
        // A height of 0 or less counts as unset and writes no height.
        if (height > 0) {
            style.setLength("height", height, 4);
        }
        return style;
    }

    static StyleMap forCaption(TableCaption caption, boolean collapse) {
        StyleMap style = new StyleMap();
        // A table with no caption object gets "top".
        style.set("caption-side", caption == null || caption.isTop() ? "top" : "bottom");
        return style;
    }
}
