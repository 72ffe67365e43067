package com.calnodor.layout;

/** An effect on a gradient, by kind (15 a focus point). */
class GradientEffect {
    private final int kind;

    GradientEffect(int kind) {
        // The kind cannot change after construction; callers compare it, e.g. with 15.
        this.kind = kind;
    }

    int getKind() {
        return kind;
    }
}
