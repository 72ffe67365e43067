/*
 * Gives a story part its layout group: the first call seeds the story with the owning text box's
 * part, and later calls reuse a sibling's parent group.
 */
package com.calnodor.layout;

class ColumnGridCursor extends StoryNode {
    @Override
    Group getChildLayout(Part anchor) throws Exception {
        if (null == getStart()) {
            setStart(((ColumnGrid) getEditor())
                    .hasListener().getVerticalSpacing());
            setEnd(getStart());

            getStart().setOwnerLayout(this);
            getStart().setApsProperty(((ColumnGrid) getEditor()).hasListener().getApsProperty());
        } else {
            Part child;
            // The next sibling is tried first, then the previous one; with neither, the start part
            // itself serves as the group.
            if (null != (child = anchor.getNextSibling()))
                return child.getParent();
            if (null != (child = anchor.getPreviousSibling()))
                return child.getParent();
        }

        return (Group) getStart();
    }
}
