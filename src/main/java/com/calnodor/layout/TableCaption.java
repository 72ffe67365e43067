package com.calnodor.layout;

/** A caption of an HTML table; it is laid out above the rows unless caption-side is bottom. */
class TableCaption {
    private final Element3 element;
    private final BoxValue style;

    TableCaption(Element3 element, BoxValue style) {
        this.element = element;
        this.style = style;
    }

    Element3 getElement() {
        return element;
    }

    boolean isTop() {
        // Anything other than bottom, a missing caption-side included, puts the caption on top.
        return !"bottom".equalsIgnoreCase(style.getValue("caption-side"));
    }
}
