package com.calnodor.layout;

/** An on/off formatting value as ODF styles give it: on, off, or taken from the formatting it inherits. */
final class Toggle {
    static final Toggle ON = new Toggle(Boolean.TRUE);
    static final Toggle OFF = new Toggle(Boolean.FALSE);
    /**
     * INHERITED has no value of its own, so resolve always defers to the inherited bag.
     */
    static final Toggle INHERITED = new Toggle(null);

    private final Boolean value;

    private Toggle(Boolean value) {
        this.value = value;
    }

    /** The value: this toggle's own, else the inherited attribute's (null when that is unset too). */
    Object resolve(AttributeBag inherited, int key) {
        if (this.value != null) {
            return this.value;
        }
        // A null bag counts as unset.
        Object value = inherited != null ? inherited.get(key) : null;
        // An inherited value that is not a Boolean is treated as unset and is not passed on.
        return value instanceof Boolean ? value : null;
    }
}
