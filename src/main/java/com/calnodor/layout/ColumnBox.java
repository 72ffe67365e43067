/*
 * Gives every part except kind 1024 one ContentBox, created on first request, owned by this box
 * and set as both its first and last child.
 */
package com.calnodor.layout;

class ColumnBox extends ContainerBox {
    @Override
    Group getChildLayout(Part part) {
        if (part.kind() == 1024) {
            return null;
        }

        if (null == getFirstChild()) {
            setFirstChild(new ContentBox());
            getFirstChild().setOwnerLayout(this);
            setLastChild(getFirstChild());
        }

        return (Group) getFirstChild();
    }
}
