package com.calnodor.layout;

/**
 * The shared parent link of a group's children: each child's owner is this object, so giving it
 * to another group (Reorder.swap) moves all the children at once.
 */
class Ends {
    private Group group;

    Ends(Group group) {
        this.group = group;
    }

    Group getGroup() {
        return group;
    }

    /** SpaceBox reads getOwner().getDefaults().getDocument(): the group the children share. */
    Group getDefaults() {
        return group;
    }

    /** LayoutNode2.getOwnerCategory, no caller: the part type of the group the children share. */
    int getCategory() {
        // 0 when no group is attached.
        return group == null ? 0 : group.getFlags();
    }

    void attach(Group group) {
        // Reattaching here moves every child that shares this object to the new group at once.
        this.group = group;
    }

    /**
     * LineWrapper.updateTemp: the table cell the shared group lays out (the group's owner
     * layout when that is a cell), null for any other group.
     */
    LayoutContext getContext() {
        Attributes layout = group == null ? null : group.getOwnerLayout();
        // Null both without a group and when the group's owner layout is not a LayoutContext.
        return layout instanceof LayoutContext ? (LayoutContext) layout : null;
    }

    /** The story (attribute element of flag 2) the shared group is laid out in, null when it is in none. */
    Attributes getNode() {
        Attributes layout = group == null ? null : group.getOwnerLayout();
        // Null when there is no group or no owner layout.
        return layout == null ? null : layout.getAncestor(2);
    }
}
