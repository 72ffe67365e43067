package com.calnodor.layout;

/**
 * The formatting of a table cell, read and written through the cell attributes of its source (a
 * cell, or the builder's attributes for the next cell): the own value first, else the resolved one.
 */
public class InlineBox {
    private final ParaPropertyHolder source;

    InlineBox(ParaPropertyHolder source) {
        this.source = source;
    }
}
