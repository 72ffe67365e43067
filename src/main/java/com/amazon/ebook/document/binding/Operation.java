package com.amazon.ebook.document.binding;

import com.amazon.document.anchor.Anchor2;

/**
 * An operator applied to an anchor.
 */
public interface Operation {

    Operator getOperator();

    Anchor2 getAnchor();
}
