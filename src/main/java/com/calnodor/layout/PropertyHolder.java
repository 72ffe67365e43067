package com.calnodor.layout;

/**
 * The properties a node declares itself, kept while a table style's formatting is worked out for
 * it (RowLayoutState): the declared set is taken when the holder is made, the base is what the
 * computed formatting is resolved against, and the resolved set is the computed set with the base
 * over it (so what the node declares wins).
 */
class PropertyHolder {
    private final AttributeBag declared;
    private AttributeBag base;
    private AttributeBag computed;

    PropertyHolder(AttributeBag declared) {
        // The deep copy keeps later changes to the caller's bag out of the declared set.
        this.declared = declared.deepClone();
        // The base starts as the declared set, until setBase replaces it.
        this.base = this.declared;
    }

    AttributeBag getDeclared() {
        return this.declared;
    }

    void setBase(AttributeBag base) {
        this.base = base;
    }

    void setComputed(AttributeBag computed) {
        this.computed = computed;
    }

    /** The computed set (a copy) with the base over it; the base alone before anything is computed. */
    AttributeBag getResolved() {
        // Works on a copy on every call, so the caller may change the result without touching the
        // holder.
        AttributeBag result = this.computed != null ? this.computed.deepClone() : this.base.deepClone();
        if (this.computed != null) {
            // The base is copied over the computed set, so on a key both hold, the base's value
            // wins.
            this.base.copyTo(result);
        }
        return result;
    }

    AttributeBag resolve(AttributeBag computed) {
        setComputed(computed);
        return getResolved();
    }
}
