package com.calnodor.layout;

/** Makes the compositor of a blend mode. */
final class Compositors {
    private Compositors() {
    }

    static Compositor create(CompositeSource source, int mode) {
        // Every mode gets a new Compositor of the same class.
        return new Compositor(source, mode);
    }
}
