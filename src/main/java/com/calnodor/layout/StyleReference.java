package com.calnodor.layout;

/** A run attribute (880) that names a style by its index (istd). */
class StyleReference {
    /**
     * Fixed at construction: the reference cannot be pointed at another style.
     */
    private final int index;

    StyleReference(int index) {
        this.index = index;
    }

    int getIndex() {
        return this.index;
    }
}
