package com.amazon.ebook.document.binding;

/**
 * How an operation relates its anchor.
 */
public enum Operator {

    EQUALS,

    /**
     * No BindingOperator maps to this.
     */
    NOT_EQUALS,

    LESS_THAN
}
