/*
 * Navigation container built on BaseItem that reports the BOX element type.
 */
package com.amazon.ebook.document.entity.model;

import com.amazon.B.d.e.model.BaseItem;
import com.amazon.B.d.e.node2.ElementType;

/**
 * A box of navigation content.
 */
public class NavigationImpl extends BaseItem implements Navigation {

    @Override
    public ElementType getElementType() {
        return ElementType.BOX;
    }
}
