/*
 * Static helpers that place a table row box. resolveStart picks its horizontal start: it either
 * aligns the box between its parent's left and right by the row's alignment mode, or shifts the
 * table's own start by computeAlignOffset. A right-to-left box with no anchor then has that start
 * reflected across its parent. computeExtent and boxOffset give the box's top from the nearest
 * preceding target or from the table's content height. computeBase, computeTotal and
 * maxChildExtent derive heights from the box's frames, and available widths are sums over the
 * owner context's column sizes. Nothing is stored between calls.
 */
package com.calnodor.layout;

/**
 * Horizontal alignment layout engine — computes x-extent and margins for lines and boxes.
 */
class ElementWidth
{
    /** The table lays out right to left (its bidi setting). */
    static boolean isReversed(FlowBox box) {
        // Right to left follows the owning table's setting, reached through the box's row.
        return box.getBlock().isReversed();
    }

    /** The bottom of a row box that spans no merged cells: its height without insets. */
    static int boxEnd(FlowBox box) throws Exception {
        // Equals computeBase: the frame offset, raised to any cell overflow unless the row's
        // overflow mode is 1; unlike computeTotal, no insets are added.
        return computeBase(box);
    }

    static int resolveStart(FlowBox box) throws Exception {
        LayoutContext2 context = box.getBlock().getOwnerContext();
        int startX;
        // A box aligned in its parent is placed between the parent's left and right edges; any
        // other box starts from a default position shifted by its alignment offset.
        if (box.isAlignedInParent()) {
            startX = alignInParent(box, box.getParent().getLeft(), box.getParent().getRight());
            if (isRootFloating(box)) {
                // Only a right-to-left box with no anchor has the aligned start reflected across
                // its parent.
                startX = mirrorPosition(box, startX);
            }
        } else {
            int alignOffset = computeAlignOffset(box);
            // The default is the context's span top for a box last in its line, else the context's
            // baseline.
            int defaultPos = box.isLastInLine() ? context.getSpanTop() : context.getBaseline();
            if (!isRootFloating(box)) {
                // An unmirrored box uses default plus offset as is, with no parent left added.
                startX = defaultPos + alignOffset;
            } else {
                // The parent's left is added so that mirrorPosition sees the unmirrored start,
                // defaultPos + alignOffset, as the distance to reflect. Example: right 500, width
                // 100, defaultPos 20, alignOffset 30 gives 500 - 50 - 100 = 350.
                startX = mirrorPosition(box, (box.getParent().getLeft() + defaultPos) + alignOffset);
            }
        }
        return startX;
    }

    /**
     * Reflects xPos across the parent: its distance from the parent's left becomes a distance from
     * the right, less the box width. Example: left 100, right 500, width 80, xPos 150 gives 500 -
     * 50 - 80 = 370.
     */
    static int mirrorPosition(FlowBox box, int xPos) throws Exception {
        int relativeX = xPos - box.getParent().getLeft();
        return box.getParent().getRight() - relativeX - box.getWidth();
    }

    static boolean isRootFloating(FlowBox box) throws Exception {
        // Both must hold; an anchored box, or one that is not right to left, keeps its start.
        return box.getAnchor() == null && box.isRightToLeft();
    }

    static int alignInParent(FlowBox box, int minX, int maxX) throws Exception {
        LineStyle style = box.getBlock().getLineStyle();
        // Parent mode is on, so a span-limited box can align over its visible columns only.
        return computeAligned(box, style.getAlignment(), true, minX, maxX);
    }

    static int alignInContainer(LayoutContext2 context, int alignMode, int minX, int maxX) throws Exception {
        FlowBox firstBox = context.getFirstBlock().getFirstFlowBox();
        // Parent mode is off, so the available width is always the full column total, whatever the
        // settings.
        return computeAligned(firstBox, alignMode, false, minX, maxX);
    }

    private static int computeAligned(FlowBox box, int alignMode, boolean parentMode, int minX, int maxX) throws Exception {
        int nodeKind = NodeUtil.classifyLevel(box);
        // A negative level (a suppressed table group) skips alignment: under a parent of part type
        // 16 the result is half the first cell's kind-1 edge width, otherwise 0.
        if (nodeKind < 0) {
            return box.getParent().getPartType() == 16 ? FrameMetrics.getEdgeWidth(box.getBlock().getOwnerContext().getFirstBlock().getFirstContext(), 1) / 2 : 0;
        }
        // Example: columns 100, 200, 300 with skipStart 1 and skipEnd 0 give a visible span of 500
        // and a total of 600.
        int availWidth = box.getSettings().isSpanLimited() && parentMode ? visibleSpan(box.getBlock()) : totalSize(box.getBlock().getOwnerContext());
        // Mirrored settings shift the aligned start by halves of cell edge widths; otherwise plain
        // alignment is used.
        return box.getSettings().isMirrored() ? alignByModeWithMargins(box, alignMode, minX, maxX, availWidth)
                : alignByMode(box, alignMode, minX, maxX, availWidth);
    }

    static int computeAlignOffset(FlowBox box) throws Exception {
        LayoutContext2 context = box.getBlock().getOwnerContext();
        // The width of the skipped columns when the table limits its span, else 0; centring adds
        // half of it and end alignment all of it.
        int extraSpace = context.getSettings().isSpanLimited() ? totalSize(context) - visibleSpan(box.getBlock()) : 0;
        int alignMode = box.getBlock().getLineStyle().getAlignment();
        switch (alignMode) {
            // Mode 0, and any unknown mode, uses the context's x offset unchanged.
            case 0:
                return context.getOffsetX();
            case 1:
                return context.getOffsetY() + extraSpace / 2;
            case 2: {
                int prefixW = 0;
                // Under an end-aligning parent, the first frame's left inset less the first cell's
                // left width is added. Example: inset 12 and left width 5 add 7.
                if (isEndAligned(box)) {
                    int leftW = FrameMetrics.computeLeftWidth(context.getFirstBlock().getFirstContext());
                    prefixW = box.getFirstFrame().getLeftInset() - leftW;
                }
                return context.getSpanLeft() + prefixW + extraSpace;
            }
            default:
                return context.getOffsetX();
        }
    }

    private static boolean isEndAligned(FlowBox box) {
        // Parent part types 2, 256, 512 and 1024 count as end-aligned; every other type does not.
        switch (box.getParent().getPartType()) {
            case 2: case 256: case 512: case 1024:
                return true;
            default:
                return false;
        }
    }

    private static int alignByMode(FlowBox box, int mode, int minX, int maxX, int contentW) throws Exception {
        BlockContainer block = box.getBlock();
        int resultX;
        switch (mode) {
            case 1:
                // Centre: half of the width left over after the content. Example: minX 0, maxX
                // 600, contentW 400 gives 100.
                resultX = minX + (maxX - minX - contentW) / 2;
                break;
            case 2:
                // End: the content ends at maxX, and under an end-aligning parent it moves right
                // by the first cell's kind-1 edge width.
                resultX = maxX - contentW;
                if (isEndAligned(box)) {
                    resultX += FrameMetrics.getEdgeWidth(block.getFirstContext(), 1);
                }
                break;
            default: {
                // Start: the table's first-row indent from minX, less the first cell's left width
                // unless the parent is type 16. Example: indent 20, minX 50, left width 8 gives
                // 62.
                BlockContainer firstBlock = block.getOwnerContext().getFirstBlock();
                resultX = firstBlock.getLineStyle().getIndent() + minX;
                if (box.getParent().getPartType() != 16) {
                    resultX -= FrameMetrics.computeLeftWidth(firstBlock.getFirstContext());
                }
                break;
            }
        }
        return resultX;
    }

    private static int alignByModeWithMargins(FlowBox box, int mode, int minX, int maxX, int contentW) {
        BlockContainer block = box.getBlock();
        LayoutContext2 context = block.getOwnerContext();
        BlockContainer firstBlock = context.getFirstBlock();
        BlockContainer lastBlock = context.getLastBlock();
        // A reversed table selects which cell edges form each margin below.
        boolean isStart = context.isReversed();
        // The cell before the first row's end mark and the last row's first cell give edge widths
        // of kinds 1 and 2.
        int availStartRight = FrameMetrics.getEdgeWidth(firstBlock.getLastContext().getPreviousContext(), 1);
        int availEndLeft = FrameMetrics.getEdgeWidth(firstBlock.getLastContext().getPreviousContext(), 2);
        int contentStartRight = FrameMetrics.getEdgeWidth(lastBlock.getFirstContext(), 1);
        int contentEndLeft = FrameMetrics.getEdgeWidth(lastBlock.getFirstContext(), 2);
        int adjustedX;
        switch (mode) {
            case 1: {
                // Centre shifted by a quarter of summed or differenced edges. Example, not
                // reversed: contentStartRight 8 and availEndLeft 4 give (4 - 2) / 2 = 1.
                int margin = isStart ? (availStartRight / 2 + contentEndLeft / 2) / 2 : (contentStartRight / 2 - availEndLeft / 2) / 2;
                int centered = minX + (maxX - minX - contentW) / 2;
                adjustedX = centered + margin;
                break;
            }
            case 2: {
                // End: a reversed table stays flush with maxX; otherwise the box moves left by
                // half the kind-2 edge.
                int margin = isStart ? 0 : availEndLeft / 2;
                int end = maxX - contentW;
                adjustedX = end - margin;
                break;
            }
            default: {
                // Start: indent plus half the edges. Example, reversed: availEndLeft 6 and
                // contentEndLeft 4 add 5.
                int margin = isStart ? (availEndLeft + contentEndLeft) / 2 : contentStartRight / 2;
                int left = minX + firstBlock.getLineStyle().getIndent();
                adjustedX = left + margin;
                break;
            }
        }
        return adjustedX;
    }

    /**
     * A nearest target wins with its descent plus height. Otherwise content height (0 when
     * compact) is offset by the parent's content top when the level is 0. propagateFlags runs only on this
     * path.
     */
    static int computeExtent(FlowBox box) throws Exception {
        Part target = NodeUtil.nearestTarget(box);
        if (target != null) {
            // Below the part before it, as a line stacks (LayoutUtils.computeOffsetStart).
            return target.getDescent() + target.getExtent();
        }
        int baseline = NodeUtil.isLevelSet(box) ? 0 : box.getParent().getContentTop();
        propagateFlags(box);
        // Example: content height 40 and parent content top 10 give 50; a compact row gives 10.
        return (box.getBlock().getLineStyle().isCompact() ? 0 : box.getBlock().getOwnerContext().getContentHeight()) + baseline;
    }

    /**
     * The top of the box as computeExtent places it (below the nearest target, else past the
     * heading rows that getContentHeight repeats), without asking for a relayout: rows are moved
     * again to it after their frames are arranged. A row with no target starts at its parent's
     * content top, where PartCollector puts a column's first row and positionBox a first line.
     */
    static int boxOffset(FlowBox box) throws Exception {
        Part target = NodeUtil.nearestTarget(box);
        if (target != null) {
            return target.getDescent() + target.getExtent();
        }
        int baseline = NodeUtil.isLevelSet(box) ? 0 : box.getParent().getContentTop();
        // The same sum as computeExtent, minus the flag check; the two must stay in step, since
        // rows are moved again to this value.
        return (box.getBlock().getLineStyle().isCompact() ? 0 : box.getBlock().getOwnerContext().getContentHeight()) + baseline;
    }

    private static void propagateFlags(FlowBox box) {
        // Each early return leaves the context untouched: a locked context, a parent not of part
        // type 2, or a table that does not auto-fit.
        if (box.getBlock().getOwnerContext().isLocked())
            return;
        if (box.getParent().getPartType() != 2)
            return;
        if (!box.getBlock().getOwnerContext().isAutoFit())
            return;
        // Only a compact, unsplit, blank row in a blank parent invalidates the owner context.
        if (!box.getBlock().isSplit() && box.isBlank() && box.getParent().isBlank()) {
            if (!box.getBlock().getLineStyle().isCompact())
                return;
            box.getBlock().getOwnerContext().invalidate();
        }
    }

    static int totalExtent(BlockContainer block) throws Exception {
        // The row's last context, its end mark, computes the total width.
        return block.getLastContext().computeTotalWidth();
    }

    static int totalSize(LayoutContext2 context) throws Exception {
        return sumRange(context.getColumnSizes(), 0, 0);
    }

    static int visibleSpan(BlockContainer block) throws Exception {
        LayoutContext2 context = block.getOwnerContext();
        LineStyle style = block.getLineStyle();
        return sumRange(context.getColumnSizes(), style.getSkipStart(), style.getSkipEnd());
    }

    /**
     * Sums widths from index from up to, but not including, length minus reverseCount; an empty
     * range gives 0. Example: {100, 200, 300} with from 1 and reverseCount 1 sums only 200.
     */
    private static int sumRange(int[] widths, int from, int reverseCount) {
        int sum = 0;
        int end = widths.length - reverseCount;
        for (int i = from; i < end; i++)
            sum += widths[i];
        return sum;
    }

    static int computeMargin(FlowBox box) throws Exception {
        if (NodeUtil.isCollapsed(box))
            return 0;
        // Otherwise the base height plus the top and bottom insets.
        int baseWidth = computeOuterSize(box);
        // A floating table's box adds its float distance.
        if (box.getAttrs() != null)
            baseWidth += box.getSpacing();
        return baseWidth;
    }

    static int maxSiblingExtent(FlowBox box) throws Exception {
        int maxH = 0;
        // Position-0 cells always count; position-1 cells count only when the box and its parent
        // are both wrapped and the box is terminal.
        boolean checkInline = box.isWrapped() && box.getParent().isWrapped() && box.isTerminal();
        // Walks the frames up to the first terminal one, or to the end.
        for (LayoutFrame frame = box.getFirstFrame(); null != frame && !frame.isTerminal(); frame = (LayoutFrame) frame.getNextSibling()) {
            if (frame.getBox().isMerged())
                continue;
            // A cell whose next part sits in the same parent continues there, so it is skipped.
            if (frame.nextPart() != null && frame.nextPart().getParent() == frame.getParent())
                continue;
            if (frame.getLayoutContext().getPosition() != 0 && !(checkInline && frame.getLayoutContext().getPosition() == 1))
                continue;
            // The cell's content height (its own height is the row's: LayoutFrame.getRightMargin).
            maxH = Math.max(maxH, frame.getContentTop() + frame.getTrailingSpace());
        }
        return maxH;
    }

    static int computeInset(FlowBox box) throws Exception {
        return computeMargin(box);
    }

    static int computeTotal(FlowBox box) throws Exception {
        // Base height plus both insets, the same as computeOuterSize.
        return computeBase(box) + box.getTopInset() + box.getBottomInset();
    }

    static int computeBase(FlowBox box) throws Exception {
        int height = FrameMetrics.computeOffsetFor(box, box.getBlock());
        if (box.getBlock().getLineStyle().getOverflowMode() != 1)
            height += Math.max(0, maxOverflow(box) - height);
        return height;
    }

    static int computeOuterSize(FlowBox box) throws Exception {
        return computeBase(box) + (box.getTopInset() + box.getBottomInset());
    }

    static int maxChildExtent(FlowBox box, boolean checkTargets, boolean includeWrap) throws Exception {
        // A layout whose owner's owner is of type 16 always checks targets, whatever the caller
        // passed.
        if (box.getOwnerLayout().getOwner().getOwner().getLayoutType() == 16)
            checkTargets = true;
        int maxVal = 0;
        for (LayoutFrame frame = box.getFirstFrame(); null != frame && !frame.isTerminal(); frame = (LayoutFrame) frame.getNextSibling()) {
            maxVal = Math.max(maxVal, FrameMetrics.computeFrameExtent(frame, checkTargets, false));
        }
        // The wrap height acts as a floor only when asked for, when the row height is not fixed,
        // and when the box is not mirrored or the table auto-fits.
        if (includeWrap && !box.getBlock().getLineStyle().isFixedHeight()
                && (!box.getSettings().isMirrored() || box.getBlock().getOwnerContext().isAutoFit())) {
            maxVal = Math.max(box.getWrapHeight(), maxVal);
        }
        return maxVal;
    }

    private static int maxOverflow(FlowBox box) throws Exception {
        int maxVal = 0;
        // Walks frames up to a break; only cells at position 3 that are not hidden contribute.
        for (LayoutFrame frame = box.getFirstFrame(); null != frame && !frame.isBreak(); frame = (LayoutFrame) frame.getNextSibling()) {
            if (frame.getLayoutContext().getPosition() != 3 || frame.getBox().isHidden())
                continue;
            LayoutFrame[] pairArr = {null};
            LayoutFrame[] pairRef = {null};
            // findLines writes two frames back through the one-element arrays.
            Arranger.findLines(frame, false, pairArr, pairRef);
            LayoutFrame firstFrame = pairArr[0];
            LayoutFrame lastFrame = pairRef[0];
            int descent = lastFrame.getParent().getDescent();
            int flowW = FrameMetrics.computeFlowWidth(firstFrame);
            // Example: descent 100 plus flow width 50, less bottom inset 5, box descent 60 and top
            // inset 5, gives 80.
            maxVal = Math.max(maxVal, descent + flowW - box.getBottomInset() - box.getDescent() - box.getTopInset());
        }
        return maxVal;
    }
}
