package com.calnodor.layout;

/** An inline item of kind 6: a frame around the text, with its line spec. */
class FrameItem extends InlineItem {
    /**
     * Held as given, untyped; nothing checks what it holds.
     */
    private Object spec;

    FrameItem() {
        super(6);
    }

    Object getSpec() {
        return spec;
    }

    void setSpec(Object spec) {
        this.spec = spec;
    }
}
