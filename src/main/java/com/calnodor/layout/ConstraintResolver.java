/*
 * Marks boxes of a layout group for reordering: each candidate found gets its order from a
 * neighbouring part (its parent's previous part or the column's spacing) and is flagged.
 * resolveLayout is the entry point; it clears the group's expanded flag, then runs resolveBlock,
 * applyEdges and, for a group whose flags equal 2, resolveAnchor, the only step here that sets the
 * flag again. The searches run backward: findFirstChild scans a group from its last part, and
 * findPrevSibling and findNextSibling cross into the previous or next layout through its
 * attributes. Many group, section and page checks end a step early, so a call often changes
 * nothing.
 */
package com.calnodor.layout;

class ConstraintResolver
{
    static void resolveLayout(Group group, boolean single) throws Exception 
    {
        // Cleared first, so a group that returns early below, or one resolveAnchor does not mark,
        // ends with the flag off.
        group.setExpanded(false);
        if (!group.hasSection() || group.isFirst()) return;
        resolveBlock(group);
        applyEdges(group, single);
        // Flags equal to 2 is the test this code uses before casting to ColumnPart (isPendingOnRow
        // makes the same check).
        if (group.getFlags() == 2) 
        {
            resolveAnchor((ColumnPart)group);
        }
    }

    /**
     * Reorders around the group's last part when it is a right-to-left BoxNode: the box chosen by
     * selectCandidate takes its parent's previous part as its order and is marked visited. Section
     * kind 3 never qualifies, kind 5 only when the owner is at the end, and kind 2 not when the
     * box's column has a following column or a next column in its row.
     */
    private static void applyEdges(Group group, boolean single) throws Exception 
    {
        BoxNode block;
        if (group.getSection().kind() == 5 && !group.getSection().isOwnerAtEnd()) return;
        if (group.getSection().kind() == 3) return;
        if (group.getLast().getFlags() == 32) {
            block = (BoxNode)group.getLast();
        }
        else {
            block = null;
        }
        if (block == null) return;
        if (!block.getTypeset().getPageAttributes().isRtl()) return;
        if (block.isLastSibling()) return;
        if (NodeKinds.isSpecial(block.findPrevMark().isTopLevelFlow())) return;
        block = selectCandidate(block, single);
        if (block == null) return;
        ColumnPart column = (ColumnPart)block.getAncestor(2);
        boolean anchor = group.getSection().kind() == 2 
            && (column.getNext() != null 
            || column.nextInRow() != null);
        if (anchor) return;
        block.setOrder(block.getParent().getPrev());
        block.setVisited(true);
    }

    /**
     * Picks the box in a middle column (neither first nor last sibling) that takes the column's
     * spacing as its order, and marks the column expanded when one is found. Starting from the
     * last qualifying box, it walks back over boxes with no visible children, across previous
     * layouts, until the box after the current one can split or the walk leaves the column.
     */
    private static void resolveAnchor(ColumnPart column) throws Exception
    {
        if (column.isFirst() ||column.isLastSibling()) return;
        Box node = findFirstChild(column);
        if (node == null) return;
        boolean divCheck = node.getFlags() == 8 && !node.isLastSibling();
        boolean paraCheck = node.getFlags() == 32 && !node.isLastSibling();
        // A paragraph box that is not the last sibling ends the step; a flow box in that position
        // goes on with divCheck set, which turns off the split stop in the loop and forces the box
        // to be kept in the last branch below.
        if (paraCheck) return;
        Box tick = node;
        while (tick != null && tick.hasNoVisibleChildren())
        {
            Box sib = findNextSibling(tick);
            if (sib == null) break ;
            if (sib.canSplitAt(null) && !divCheck) break ;
            tick = findPrevSibling(tick);
            // Leaving the column counts as finding nothing, which the first branch below handles.
            if (tick == null || tick.getParent() != column) tick = null;
        } 
        // With nothing found, the column's first box is used only when the column has no break
        // opportunity.
        if (tick == null)
        {
            if (!column.hasBreakOpportunity())
            {
                tick = column.firstBox();
            }
        }
        else if (tick.isLastChild())
        {
            tick = null;
        }
        else
        {
            // sib is the box after the starting node, not after tick.
            Box sib = findNextSibling(node);
            // All six tests must hold: three flow boxes, tick's owner layout not split, tick and
            // sib in different containers, and the section's owner not at the end.
            boolean divSplit = tick.getFlags() == 8 
                && sib.getFlags() == 8 
                && node.getFlags() == 8
                && !tick.getOwnerLayout().isSplit()
                && tick.getOwnerLayout().getContainer() != sib.getOwnerLayout().getContainer()
                && !tick.getSection().isOwnerAtEnd();
            if (divSplit)
            {
                if (hasNoBlockers((FlowBox)tick))
                {
                    tick = null;
                }
                else
                {
                    tick = (Box)tick.getNext();
                }
            }
            else
            {
                // Otherwise the box after tick is taken, and kept only under divCheck or when
                // isBlocking holds for it.
                tick = (Box)tick.getNext();
                boolean idc = divCheck || isBlocking(tick, sib);
                if (!idc)
                {
                    tick = null;
                }
            } 
        } 
        if (tick != null)
        {
            tick.setOrder(column.getSpacing());
            column.setExpanded(true);
        } 
    }

    /**
     * True when tick is a paragraph box or sib a flow box. Otherwise tick is read as a FlowBox and
     * blocks when its block's owner context differs from the container of its parent's first
     * child, or when that context's last row ends in a flow box that is not a last child.
     */
    private static boolean isBlocking(Box tick, Box sib)
    {
        if (tick.getFlags() == 32 || sib.getFlags() == 8) return true;
        FlowBox box = (FlowBox)tick;
        LayoutContext2 last = box.getBlock().getOwnerContext();
        boolean lastChild = last != box.getParent().getFirstChild().getOwnerLayout().getContainer() 
            || !last.lastRow().getLastFlowBox().isLastChild();
        return lastChild;
    }

    /**
     * Walks back from tick through earlier boxes of the same column, skipping empty ones. A
     * paragraph box is a blocker, and so is a flow box from a split layout whose container is not
     * tick's block owner context; reaching the column's start or null gives true.
     */
    private static boolean hasNoBlockers(FlowBox tick) throws Exception
    {
        ColumnPart column = (ColumnPart)tick.getParent();
        Box sib = findPrevSibling(tick);
        while (sib != null && sib.getParent() == column)
        {
            if (sib.hasNoVisibleChildren()) 
            {
                sib = findPrevSibling(sib);
                continue;
            }
            switch (sib.getFlags())
            {
                case 8 : {
                    if (sib.getOwnerLayout().getContainer() == tick.getBlock().getOwnerContext()) break;
                    if (sib.getOwnerLayout().isSplit()) return false;
                    break;
                }
                case 32 : {
                    return false;
                }
                default: break;
            }
            sib = findPrevSibling(sib);
        }
        return true;
    }

    /**
     * Skips paragraph parts and kind-5 sections; otherwise the box from findCandidate takes its
     * parent's previous part as its order and is marked visited.
     */
    private static void resolveBlock(Group group) throws Exception
    {
        if (group instanceof ParagraphPart) return;
        if (group.getSection().kind() == 5) return;
        BoxNode candidate = findCandidate(group);
        if (candidate == null) return;
        candidate.setOrder(candidate.getParent().getPrev());
        candidate.setVisited(true);
    }

    /**
     * Returns the last box of the previous layout, or null when there is none; a flow box whose
     * owner has no previous layout falls back to its block's owner context. Kind 4 reads the last
     * row of a LayoutContext2, kinds 8 and 32 the layout's own last child, and any other kind
     * throws.
     */
    private static Box findPrevSibling(Box tick)
    {
        Attributes att = tick.getOwnerLayout().getPrevAttrs();
        if (att == null && tick.getFlags() == 8)
        {
            att = ((FlowBox)tick).getBlock().getOwnerContext().getPrevAttrs();
        }
        if (att == null) return null;
        switch (att.getKind())
        {
            case 4:
            {
                return (Box)((LayoutContext2)att).lastRow().getLastChildBox();
            } 
            case 8:
            case 32:
            {
                return (Box)att.getLastChildBox();
            } 
            default:
            {
                throw new IllegalStateException("Unexpected layout type.");
            } 
        }
    }

    private static Box findNextSibling(Box tick)
    {
        Attributes att = tick.getOwnerLayout().getNextAttrs();
        return att == null ? null : (Box)att.getFirstChildBox();
    }

    /**
     * Returns the first box of the typeset of the group's last qualifying paragraph box. Null when
     * the group is first or last, that box is absent, special or a last sibling, its typeset has
     * page attributes, or that typeset is the layout of the group's first child.
     */
    private static BoxNode findCandidate(Group group) throws Exception
    {
        if (group.isFirst() || group.isLastSibling()) return null;
        Part last = findFirstChild(group);
        if (last == null || last.getFlags() != 32) return null;
        BoxNode block = (BoxNode)last;
        if (NodeKinds.isSpecial(block.getLastMark().isTopLevelFlow())) return null;
        LayoutBox2 layout = block.getTypeset();
        if (!layout.getPageAttributes().isEmpty()) return null;
        if (group.getFirstChild().getOwnerLayout() == layout) return null;
        if (block.isLastSibling()) return null;
        return layout.getFirstChildBox();
    }

    /**
     * Scans backward from the group's last part while parts still belong to the group, and returns
     * the first flow box that does not fit on its line or the first paragraph box with a non-empty
     * typeset. An empty typeset is skipped whole by resuming before its first child box; null when
     * none qualifies.
     */
    private static Box findFirstChild(Group group) throws Exception
    {
        Part tick = group.getLast();
        while (tick != null && tick.getParent() == group)
        {
            switch (tick.getFlags())
            {
                case 8 : {
                    FlowBox start = (FlowBox)tick;
                    if (!start.fitsOnLine()) return start;
                    break;
                }
                case 32 : {
                    BoxNode node = (BoxNode)tick;
                    if (!node.getTypeset().isEmpty()) return node;
                    tick = node.getTypeset().getFirstChildBox().getPreviousSibling();
                    continue;
                }
                default: break;
            }
            tick = tick.getPreviousSibling();
        }
        return null;
    }

    /**
     * Nothing unless needsWrap holds. If the parent is not the last sibling, the box is returned
     * only when pending. The box is returned when no next box exists in the same group, nothing
     * when the next box is a first child in single mode, and the next box when it is pending but
     * not pending on its row.
     */
    private static BoxNode selectCandidate(BoxNode singleColumn, boolean single) throws Exception
    {
        Group group = singleColumn.getParent();
        if (!ValueResolver.needsWrap(singleColumn, single)) return null;
        if (!singleColumn.getParent().isLastSibling())
        {
            return isPending(singleColumn) ? singleColumn : null;
        }
        BoxNode nextCol = singleColumn.getNextSibling2();
        if (nextCol == null) {
            return singleColumn;
        }
        if (nextCol.getParent() != group) {
            return singleColumn;
        }
        if (nextCol.isFirstChild() && single)
        {
            return null;
        }
        if (isPending(nextCol) && !isPendingOnRow(nextCol))
        {
            return nextCol;
        }
        return singleColumn;
    }

    private static boolean isPendingOnRow(BoxNode nextCol)
    {
        if (nextCol.getParent().getFlags() == 2 && !((ColumnPart)nextCol.getParent()).isRepeating())
        {
            ColumnPart prevCol = (ColumnPart)nextCol.getParent();
            // Example: widths {2000, 2000, 3000} at index 1 compare 2000 with 2000, so the result
            // follows priorSplit; at index 2 they compare 2000 with 3000 and give false.
            int index = prevCol.indexInRow();
            // The sizes are the section's column widths and the column before (index - 1,
            // prevInRow) holds content.
            int[] cols = prevCol.sectionOf().getPageSetup().getColumnWidths();
            boolean priorSplit = !prevCol.prevInRow().isFirst();
            return priorSplit && cols[index - 1] == cols[index];
        }
        else {
            return false;
        }
    }

    /**
     * Null counts as not pending.
     */
    private static boolean isPending(BoxNode column)
    {
        return null != column && (column.isFirstSibling() || column.isFirstChild());
    }
}
