package com.calnodor.layout;

/** A simple selector: one test on the element itself. */
abstract class Selector2 extends StyleRule {
    protected abstract String getSelectorName();

    protected abstract String toSelectorString();

    @Override
    String getSelectorText() {
        // Text and name come from the simple selector alone.
        return toSelectorString();
    }

    @Override
    String getName() {
        return getSelectorName();
    }
}
