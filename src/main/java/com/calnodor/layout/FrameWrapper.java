/*
 * Holds static change handlers for the layout tree. Each handler either marks layout parts for
 * another pass by calling invalidate with a mask, or asks a container or composer to recompose.
 * Most handlers first test a flag or type value and bit flags from the change, then cast the
 * argument and walk to its neighbours or ancestors. They only act when every guard holds. They
 * share no state, so each can be called on its own.
 */
package com.calnodor.layout;

class FrameWrapper {
    static void propagateSectionFlags(int observed, Part part)
            throws Exception {
        if (part == null) return;
        // The flags check comes before the cast to ContentBox, so other parts return without a
        // ClassCastException.
        if (part.getFlags() != 1024) return;
        ContentBox node = (ContentBox) part;
        if ((observed & 2) == 0) return;

        Part layout = node.getLayoutNode();
        if (null == layout) return;
        // The whole observed mask is passed on, not just bit 2.
        layout.invalidate(observed);
    }

    static void markGroupDirty(LayoutFrame group) throws Exception {
        // Mask 5 is used here and in markChainDirty, while most other handlers use 3.
        group.invalidate(5);
    }

    /** Prepares a trial layout of the row: its columns are marked dirty so the Walker lays them out again. */
    static void prepare(ColumnPart head) throws Exception {
        markChainDirty(head);
    }

    static void markChainDirty(ColumnPart head) throws Exception {
        // The walk starts at head itself and runs through nextInRow while each column still names
        // head as its row head. If head is not its own row head, nothing is marked.
        ColumnPart prev = head;
        while (prev != null && prev.rowHead() == head) {
            prev.invalidate(5);
            prev = prev.nextInRow();
        }
    }

    static void markPrecedingDirty(Part part) throws Exception {
        // The walk goes backward through previous siblings and stops at the first part that is not
        // laid out, so parts before that point stay untouched.
        while (part != null && part.isLaidOut()) {
            part.invalidate(3);
            part = part.getPreviousSibling();
        }
    }

    static void refreshFrameText(int relation, Part part) throws Exception {
        if (part == null) return;
        if (part.getFlags() != 2) return;
        // The handler continues only when bit 1 or bit 4 is set; for example, a relation of 2
        // alone returns here.
        if ((relation & 1) == 0 && (relation & 4) == 0) return;
        ColumnPart trailer = (ColumnPart) part;
        // Only a laid-out, expanded, unfrozen column whose previous column in the row is breakable
        // makes its container recompose.
        if (trailer.isLaidOut() && !trailer.isCollapsed() && !trailer.isFrozen() && null != trailer.container
                && null != trailer.prevInRow() && trailer.prevInRow().isBreakable()) trailer.container
                .recompose();
    }

    static void refreshCurrentRange(Sheet fixup) throws Exception {
        if (null != fixup.getCurrent()) {
            // The current range is reset before its target is marked.
            fixup.getCurrent().reset();
            if (null != fixup.getCurrent().getTarget()) fixup.getCurrent().getTarget()
                    .invalidate(3);
        }
    }

    static void markColumnDirty(ColumnPart column) throws Exception {
        // sectionOf() must be non-null for a non-null column, because it is dereferenced without a
        // check.
        if (column != null && column.sectionOf().hasVariableWidth())
            column.invalidate(3);
    }

    static void markSectionNode(Attributes node) throws Exception {
        if (node == null) return;
        // The type check guards the cast to LayoutBox2.
        if (node.getType() != 32) return;
        LayoutBox2 spacer = (LayoutBox2) node;
        // The spacer must sit under an owner of type 16, follow a node of type 4 and precede an
        // attached LayoutBox2.
        if (spacer.getOwner() != null
                && spacer.getOwner().getType() == 16
                && spacer.getPrevious() != null && spacer.getPrevious().getType() == 4
                && spacer.getNext() != null && spacer.getNext().isAttached()
                && spacer.getNext() instanceof LayoutBox2) {
            LayoutBox2 divider = (LayoutBox2) spacer.getNext();
            if (divider.isVirtual()) return;
            // The next box must be non-virtual and empty in range, with start equal to end. Only
            // its first box is marked, and only if that box has a line, has content and keeps its
            // base format with vertical alignment 21577.
            if (divider.getStart() != divider.getEnd()) return;
            BoxNode box = divider.getFirstBox();
            if (box == null) return;
            if (box.getLine() == null) return;
            if (box.isEmpty()) return;
            if (box.getFormat() != box.getBaseFormat()) return;
            if (box.getFormat().getVerticalAlignment() != 21577) return;
            box.invalidate(3);
        }
    }

    static void markBoundaryDirty(Attributes node) throws Exception {
        // There is no type or null check, so the node must be a LayoutBox2. Every box in its chain
        // is marked.
        LayoutBox2 layoutNode = (LayoutBox2) node;
        Box bounds = layoutNode.getFirstBox();
        for (; null != bounds; bounds = bounds.getNextBox())
            bounds.invalidate(3);
    }

    static void markGroupDirty(InlineShape shape) throws Exception {
        if (shape.getShapeKind() == 5121)
            return;
        if (null == shape.getParent())
            return;
        if (shape.getAnchor().isInline()) {
            // Only the parent is null-checked. The next two ancestors up must exist, or this
            // throws. A horizontal ancestor three levels up makes the composer one level higher
            // recompose.
            if (shape.getParent().getParent().getParent().isHorizontal()) {
                if (shape.getParent().getParent().getParent().getParent().getComposer() != null) shape.getParent().getParent().getParent().getParent().getComposer().recompose();
            }
        }
    }

   static void refreshImage(InlineShape map) throws Exception {
        // Kind 10754 and embedded kinds recompose the parent's container.
        if ((10754 == map.getObjectKind() || NodeKinds.isEmbedded(map.getObjectKind()))
                && null != map.getParent() && null != map.getParent().container)
            map.getParent().container.recompose();

    }

    static void refreshPendingShape(InlineShape map) throws Exception {
        if (null != map.getParent() && null != map.getParent().container
                && map.getParent().container.isLaidOut() && !map.getParent().isCollapsed())
            map.getParent().container.recompose();
    }

    static void refreshPreviousRange(Sheet fixup, ShadowStyle sentinel) throws Exception {
        boolean valid = null != sentinel && null != fixup.getStyle();
        if (valid) {
            Sheet prevFixup = fixup.getPrevLayout();
            // The previous range's box is its first column.
            valid = null != prevFixup && null != prevFixup.getFirstNode();
            if (valid && Sheet.isCompatible(prevFixup.getStyle(), sentinel))
                prevFixup.getFirstNode().recompose();
        }
    }

    static void markSiblingDirty(ColumnPart dest, ColumnPart sibling,
                                 int style) throws Exception {
        // && binds tighter than ||, so the sibling is marked when its height differs and it shares
        // dest's parent, or when its group end forces relayout on its own.
        if ((dest.getHeight() != style)
                && (sibling.getParent() == dest.getParent())
                || sibling.getGroupEnd().forcesRelayout())
            sibling.invalidate(3);
    }


    static void markAnchoredShape(FlowBox sSpec) throws Exception {
        // Nothing is marked unless the anchor line is attached.
        if (!sSpec.getLine().isAttached()) return;
        Part part = NodeUtil.findTargetFor(sSpec, sSpec.getParent());
        if (part != null && part.isLaidOut()) part.invalidate(3);
        if (!(part instanceof BoxNode)) return;
        BoxNode bounds = (BoxNode) part;
        if (bounds.isLaidOut()) bounds.invalidate(3);
    }

    // A LayoutBox keeps no list of frames or anchors in the tree, so there is nothing to detach.
    static void detachFrames(LayoutBox box) {
    }

    // As detachFrames; no anchor list is kept.
    static void detachAnchors(LayoutBox box) {
    }

}
