package com.calnodor.layout;

/** The description of a drawing object made of others (a group): it accepts child objects. */
class CompositeSpec extends ShapeSpec {
    /**
     * The kind goes to ShapeSpec unchanged.
     */
    CompositeSpec(int kind) {
        super(kind);
    }
}
