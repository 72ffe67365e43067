package com.calnodor.layout;

/** A thead, tbody or tfoot of an HTML table. */
class TableRowGroup {
    private final Element3 element;
    private final BoxValue style;

    TableRowGroup(Element3 element, BoxValue style) {
        this.element = element;
        this.style = style;
    }

    Element3 getElement() {
        return element;
    }

    /** True for a header group (thead): its rows repeat as heading rows. */
    boolean isHeader() {
        // The comparison is case-sensitive, so only a tag name that is exactly "thead" makes a
        // header group.
        return "thead".equals(element.tagName());
    }

    CellBorders getBorders() {
        return CellBorders.fromBox(style);
    }
}
