package com.amazon.ionize;

/**
 * A reference to a name required from elsewhere.
 */
final class Ref {
    /**
     * The identifier being referred to, fixed at construction.
     */
    final Identifier target;

    Ref(Identifier target) {
        this.target = target;
    }
}
