/*
 * Relating container built on BaseItem; it reports the BOX element type, as the edge and
 * navigation nodes do.
 */
package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.BaseItem;
import com.amazon.B.d.e.node2.ElementType;

/**
 * A container that relates others.
 */
public class RelationTypeNode extends BaseItem implements RelationType {

    @Override
    public ElementType getElementType() {
        return ElementType.BOX;
    }
}
