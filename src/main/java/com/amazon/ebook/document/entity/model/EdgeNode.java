package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.BaseItem;
import com.amazon.B.d.e.node2.ElementType;

/**
 * A container on the edge of a page.
 */
public class EdgeNode extends BaseItem implements Edge {

    @Override
    public ElementType getElementType() {
        // Reports BOX, like NavigationImpl and RelationTypeNode.
        return ElementType.BOX;
    }
}
