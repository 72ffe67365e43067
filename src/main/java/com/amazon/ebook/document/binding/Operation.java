package com.amazon.ebook.document.binding;

import com.amazon.document.anchor.Anchor2;

/**
 * An operator applied to an anchor.
 */
public interface Operation extends com.amazon.B.d.binding.Condition {

    /**
     * OperationImpl returns these exactly as given to its constructor.
     */
    Operator getOperator();

    Anchor2 getAnchor();
}
