package com.amazon.ionize;

/**
 * The binding an evaluation reads and stores top-level values in.
 */
final class EvalContext {
    private final Binding binding;

    /**
     * Top-level values are read from and stored in this binding.
     */
    EvalContext(Binding binding) {
        this.binding = binding;
    }

    Binding getBinding() {
        return binding;
    }
}
