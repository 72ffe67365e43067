/*
 * Immutable pair of an operator and the anchor it applies to; both are kept exactly as the
 * constructor gets them, null included.
 */
package com.amazon.ebook.document.binding;

import com.amazon.document.anchor.Anchor2;

/**
 * An operation kept as its operator and anchor.
 */
public final class OperationImpl implements Operation {

    private final Operator operator;

    private final Anchor2 anchor;

    public OperationImpl(Operator aOperator, Anchor2 aAnchor) {
        operator = aOperator;
        anchor = aAnchor;
    }

    @Override
    public Operator getOperator() {
        return operator;
    }

    @Override
    public Anchor2 getAnchor() {
        return anchor;
    }
}
