package com.calnodor.layout;

/** An AttributeProvider over a fixed attribute set (shared, not copied). */
class AttributeSource implements AttributeProvider {
    private final AttributeSet attributes;

    AttributeSource(AttributeSet attributes) {
        this.attributes = attributes;
    }

    @Override
    public AttributeSet getAttributes() {
        return attributes;
    }

    @Override
    public AttributeProvider copy() {
        // Returns itself, so copies of a table share this set and see any change to it.
        return this;
    }
}
