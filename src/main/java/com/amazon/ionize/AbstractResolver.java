package com.amazon.ionize;

/**
 * A lookup step that belongs to a binding and ends in that binding's resolution.
 */
abstract class AbstractResolver extends ResolverStep {
    private final Binding binding;

    AbstractResolver(Binding binding) {
        this.binding = binding;
    }

    /**
     * Read from the binding on each call.
     */
    Resolution getResolution() {
        return binding.getResolution();
    }

    Binding getBinding() {
        return binding;
    }
}
