package com.amazon.ebook.document.binding;

/**
 * How a page template's condition relates its anchor, as the adapter's layouts name it; each is
 * one of the book's {@link Operator}s.
 */
public enum BindingOperator {
    /**
     * Only EQUALS and LESS_THAN have a binding form. NOT_EQUALS has none.
     */
    EQUAL(Operator.EQUALS),
    LESS_THAN(Operator.LESS_THAN);

    private final Operator operator;

    BindingOperator(Operator operator) {
        this.operator = operator;
    }

    public Operator getOperator() {
        return operator;
    }
}
