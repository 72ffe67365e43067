package com.calnodor.layout;

/** An inline item of kind 5: a rule drawn in the line, with its line spec. */
class LineItem extends InlineItem {
    /**
     * Null until setSpec is called; the spec is stored as given.
     */
    private Object spec;

    LineItem() {
        super(5);
    }

    Object getSpec() {
        return spec;
    }

    void setSpec(Object spec) {
        this.spec = spec;
    }
}
