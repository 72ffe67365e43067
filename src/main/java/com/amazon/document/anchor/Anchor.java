package com.amazon.document.anchor;

import com.amazon.B.d.e.node2.AnchorType;
import com.amazon.B.d.entity.NamedContract;
import com.amazon.B.d.entity.Referent;

/**
 * A named link target: a position in the book or an external link.
 */
public interface Anchor extends NamedContract, Referent {

    AnchorType getAnchorType();

    long getId();

    /**
     * Default alias of getAnchorType, so implementers need only provide that method.
     */
    default AnchorType getType() {
        return getAnchorType();
    }
}
