package com.amazon.ionize;

/**
 * A name, together with what it resolved to once it has been bound.
 */
final class Identifier {
    private final String text;
    private final Resolved resolved;

    /**
     * An identifier built from text alone has no resolution, so asDefined returns null.
     */
    Identifier(String text) {
        this(text, null);
    }

    Identifier(String text, Resolved resolved) {
        this.text = text;
        this.resolved = resolved;
    }

    String getText() {
        return text;
    }

    /** The definition this identifier is bound to, or null when it is not bound to one. */
    Binding.AbstractDefined asDefined() {
        // Any other resolution, or none at all, gives null.
        return resolved instanceof Binding.AbstractDefined ? (Binding.AbstractDefined) resolved : null;
    }

    @Override
    public String toString() {
        return text;
    }
}
