package com.calnodor.layout;

/** The inline CSS of tables, rows and captions in the HTML save. */
final class TableStyles {
    private TableStyles() {
    }

    /** The table's width (points) and border model. */
    static StyleMap forRow(Table table, double totalWidth, boolean collapse) {
        StyleMap style = new StyleMap();
        if (totalWidth > 0) {
            style.setLength("width", totalWidth, 4);
        }
        style.set("border-collapse", collapse ? "collapse" : "separate");
        return style;
    }

    /** A row's style from its row format: the row height (attribute 4020, twips) when set. */
    static StyleMap forMetrics(Config rowFormat) {
        StyleMap style = new StyleMap();
        Object height = rowFormat != null ? rowFormat.get(4020) : null;
        if (height instanceof Integer && ((Integer) height).intValue() > 0) {
            style.setLength("height", ((Integer) height).intValue() / 20.0, 4);
        }
        return style;
    }

    static StyleMap forCaption(TableCaption caption, boolean collapse) {
        StyleMap style = new StyleMap();
        style.set("caption-side", caption == null || caption.isTop() ? "top" : "bottom");
        return style;
    }
}
