/*
 * Walks a column's part tree in one direction, looking for the line marker of a layout box whose
 * stretch height equals a given index. The walk descends into row boxes, cells and line boxes, and
 * climbs back out when a branch is used up. For a first cell at position 2 or 3, findFrom first
 * searches from the previous line's frame, bounded by that frame. An instance keeps its place
 * between calls to nextPosition, while firstFrom and findFrom each run one search.
 */
package com.calnodor.layout;

import common.TypeCast;

/**
 * Sibling positioning strategy — find the nearest valid line/box relative to a sibling.
 */
class SiblingCursor
{
    private ColumnPart source;
    private Part cursor;
    private int index;
    private boolean forward;

    SiblingCursor(ColumnPart column, int index, boolean forward, Part start) {
        source = column;
        // With an empty column, every call to nextPosition returns null.
        if(source.isEmpty())
            source = null;
        cursor = start;
        this.index = index;
        this.forward = forward;
        cursor = start;
    }

    LineMarker nextPosition() throws Exception {
        if(source == null)
            return null;
        if(cursor == null)
            cursor = forward ? source.getFirstChild() : source.getLastChild();
        cursor = findFrom(cursor, forward, index, null);
        if(cursor == null)
            source = null;
        return (LineMarker)cursor;
    }

    static LineMarker firstFrom(ColumnPart column, boolean forward, int index) throws Exception {
        return findFrom(forward ? column.getFirstChild() : column.getLastChild(), forward, index, null);
    }

    static LineMarker findFrom(Part part, boolean forward, int index, LayoutFrame stopFrame) throws Exception {
        while(part != null) {
            // Each step moves to the next part in order, descending first.
            part = advance(false, part, forward, stopFrame);
            LayoutFrame frame = TypeCast.cast(part, LayoutFrame.class);
            if(frame != null && frame.isFirst() &&
               (frame.getLayoutContext().getPosition() == 2 || frame.getLayoutContext().getPosition() == 3)) {
                LayoutFrame previousLine = Arranger.findPrevLine(frame, false);
                LineMarker marker = findFrom(previousLine, forward, index, previousLine);
                if(marker != null)
                    return marker;
            }
            // A layout box with the matching stretch height ends the search; reaching null ends it
            // with null.
            if(part instanceof LayoutBox && ((LayoutBox)part).getStretchHeight() == index)
                break;
        }

        return (LineMarker)part;
    }

    /**
     * When not ascending, it descends into a part's first or last child; when ascending, it moves
     * to a sibling and climbs to the parent when none is left.
     */
    private static Part advance(boolean ascending, Part part, boolean forward, LayoutFrame stopFrame) {
        while(part != null) {
            switch(part.getPartType()) {
            case 8: {
                FlowBox box = (FlowBox)part;
                if(ascending) {
                    Part sibling = pickSibling(part, forward);
                    if(sibling != null)
                        return sibling;
                    part = box.getParent();
                    continue;
                }
                return forward ? box.getFirstFrame() : box.getLastFrame();
            }

            case 16: {
                LayoutFrame frame = (LayoutFrame)part;
                // A frame that is not first is entered; a first frame moves on like a leaf.
                if(!ascending && !frame.isFirst())
                    return forward ? frame.getFirstChild() : frame.getLastChild();
                // The stop frame ends the walk, which bounds the recursive search started in
                // findFrom.
                if(frame == stopFrame)
                    return null;
                Part sibling = pickSibling(part, forward);
                if(sibling != null)
                    return sibling;
                ascending = true;
                part = frame.getFrame();
                continue;
            }

            case 32: {
                BoxNode node = (BoxNode)part;
                if(ascending) {
                    Part sibling = pickSibling(part, forward);
                    if(sibling != null)
                        return sibling;
                    part = node.getParent();
                    continue;
                }
                // Descending into a line box yields its first or last mark.
                return forward ? node.getFirstMark() : node.getLastMark();
            }

            case 64: {
                LayoutBox layoutBox = (LayoutBox)part;
                Part sibling = pickSibling(part, forward);
                if(sibling != null)
                    return sibling;
                ascending = true;
                // A layout box is never entered: it moves to a sibling, or climbs to its block
                // container.
                part = layoutBox.getBlockContainer();
                continue;
            }

            default:
                // Any other part type ends the walk with null.
                return null;
            }
        }

        return part;
    }

    private static Part pickSibling(Part part, boolean forward) {
        return forward ? part.getNextSibling() : part.getPreviousSibling();
    }
}
