/*
 * Two dependencies are equal only when they hold the very same binding object.
 */
package com.amazon.ionize;

/**
 * A resolution's dependency on a binding.
 */
final class Dependency {
    private final Binding binding;

    Dependency(Binding binding) {
        this.binding = binding;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Dependency && ((Dependency) o).binding == binding;
    }

    @Override
    public int hashCode() {
        // Identity hash, so that it agrees with the identity test in equals.
        return System.identityHashCode(binding);
    }
}
