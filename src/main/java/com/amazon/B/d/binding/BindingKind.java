package com.amazon.B.d.binding;

/**
 * Kinds of binding.
 */
public enum BindingKind {

    /**
     * The only constant, so its ordinal is 0.
     */
    CONDITION_ANCHOR
}
