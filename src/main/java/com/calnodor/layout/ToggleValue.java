package com.calnodor.layout;

/** The value of an on/off run attribute (bold, italic) as a field result writes it. */
final class ToggleValue {
    static final ToggleValue ENABLED = new ToggleValue(true);
    static final ToggleValue DISABLED = new ToggleValue(false);

    private final boolean enabled;

    private ToggleValue(boolean enabled) {
        this.enabled = enabled;
    }

    static ToggleValue of(Object value) {
        return Boolean.TRUE.equals(value) || value == ENABLED ? ENABLED : DISABLED;
    }

    boolean isEnabled() {
        return this.enabled;
    }

    ToggleValue toggle() {
        return this.enabled ? DISABLED : ENABLED;
    }
}
