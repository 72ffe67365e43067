package com.amazon.ebook.document.content.property;

/**
 * How a box is positioned on the page.
 */
public enum PositionType {
    /** Laid at a fixed place on the page, outside the flow of the text. */
    FIXED
}
