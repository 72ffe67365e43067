package com.amazon.adapter.common.types;

/**
 * Where a page template item comes from: a page template condition, or a region element floated
 * to the top or bottom of the page or filling it.
 */
public enum ContextType {
    CONTEXT_TYPE_PAGE_TEMPLATE("page_template"),
    CONTEXT_TYPE_FLOAT_TOP("float_top"),
    CONTEXT_TYPE_FLOAT_BOTTOM("float_bottom"),
    CONTEXT_TYPE_FULL_PAGE("full_page");

    private final String value;

    ContextType(String value) {
        this.value = value;
    }

    /** The name of the context, as it appears in anchor names. */
    public String getValue() {
        return value;
    }
}
