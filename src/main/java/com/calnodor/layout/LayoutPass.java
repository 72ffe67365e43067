/*
 * Lays out table rows held in flow boxes and aligns the content of their frames (cells). layoutBox
 * resets merged-cell links when called on the last sibling, then repeatedly arranges every frame,
 * applies bounds, recomputes the baseline and raises row heights, until LinePlacer stops asking
 * for another pass or new line-cache entries are copied into the enclosing line's exclusions.
 * computeHeight measures a box through computeLinePos and computeHeightPass, and relays it out
 * when a frame is taller than the first result. applyFloats and findLastBox walk runs of flow
 * boxes that share a parent node and call arrangeFrames, which uses arrangeFrame and
 * computeFrameBounds to set each frame's alignment offset.
 */
package com.calnodor.layout;

import app.stream.Codes;
import stream.Rect;

class LayoutPass {

    /**
     * Returns true only when a pass registered new exclusion entries, and then returns straight
     * away, skipping the bounds comparison. Otherwise it returns false after marking the anchored
     * shape if the bounds changed.
     */
    static boolean layoutBox(FlowBox box) throws Exception {
        // Read before any layout step, so it reflects the state from before this call; a box not
        // yet placed always counts as changed below.
        boolean wasPlaced = box.isPlaced();
        // cache layout bounds for later comparison
        final Rect oldBounds = new Rect(
            box.getX(),
            box.getY(),
            box.getWidth(),
            box.getHeight()
        );
        box.setLeftMargin(ElementWidth.visibleSpan(box.getBlock()));
        // The table's left, centred and right offsets in its parent's width, which resolveStart reads.
        box.getBlock().getOwnerContext().computeOffsets(0, box.getParent().getWidth());
        box.setAscent(ElementWidth.resolveStart(box));
        box.setDescent(ElementWidth.computeExtent(box));
        // Only the last sibling of a split row does this work, so a row spread over several boxes
        // does not redo it for each part.
        if (box.isLastSibling() && box.getBlock().isInline()) {
            box.getBlock().getLayout().setSuppressed(false);
        }
        if (box.isLastSibling()) {
            resetLines(box.getBlock());
        }
        // Each frame's children are arranged once before the placer loop; the loop below only
        // re-arranges the frames themselves.
        resetChildren(box);
        LinePlacer placer = new LinePlacer(box);
        do {
            // The number of line-cache entries before this pass, so extendLines copies only the
            // entries the pass adds. For example, 3 entries before and 5 after copies entries 3
            // and 4.
            int boxTop = countLineBoxes(box);
            for (LayoutFrame frame = box.getFirstChild();; frame = (LayoutFrame) frame.getNextSibling()) {
                if (frame == null) {
                    break;
                }
                Arranger.arrange(frame, false);
            }
            box.applyLayoutBounds(true);
            // Must follow the arrangement, since spanned frames (position other than 0) look up
            // their partner frames in the freshly arranged layout.
            clearPreviousLines(box);
            // updateBaseline calls setPosition, which also clears the cached fitsOnLine state, so
            // later getWrapHeight and getNextHeight calls recompute it.
            box.updateBaseline();
            alignChildren(box);
            // stop as soon as further exclusion entries could be registered
            if (extendLines(box, boxTop)) {
                return true;
            }
            // repeat the layout while the placer asks for another pass
        } while (placer.tryPlace());
        final Rect newBounds = new Rect(
            box.getX(),
            box.getY(),
            box.getWidth(),
            box.getHeight()
        );
        // When the box was not placed before, there is nothing valid to compare, so the shape is
        // always marked.
        boolean sizeChanged = wasPlaced
            ? !oldBounds.equals(newBounds)
            : true;
        if (sizeChanged) {
            FrameWrapper
                .markAnchoredShape(box);
        }
        return false;
    }

    /**
     * Process each run of flow boxes in the given group once,
     * the first time a new parent node is met.
     *
     * @param group content group
     * @throws Exception on error
     */
    static void applyFloats(LayoutGroup group) throws Exception {
        if (group.isEmpty()) {
            // no contents
            return;
        }
        // The parent node of the last run handled; a flow box with the same parent node is
        // skipped, because findLastBox already walks that whole run from its first box. A parent
        // node met again after a different one is handled again.
        Attributes prevModel = null;
        for (Part part = group.findForward(null);;) {
            if (part == null) {
                break;
            }
            // Flag 8 is the value FlowBox.getFlags returns, which makes the cast valid.
            if (part.getFlags() == 8 && prevModel != part.getOwnerLayout().getParentNode()) {
                prevModel = part.getOwnerLayout().getParentNode();
                findLastBox((FlowBox) part);
            }
            // next part
            part = group.findForward(part);
        }
    }

    /**
     * Compute the height of the given inline block.
     *
     * @param box        inline block
     * @param fixedWidth prescribed fixed width
     * @return          the preferred height
     * @throws Exception on error
     */
    static int computeHeight(
            FlowBox box, int fixedWidth) throws Exception {
        // A result of 0 or below is returned unchanged (0 when the wrap height already fits, -1
        // when it does not fit). For example, a first pass giving 40 with a tallest frame extent
        // of 55 triggers a full layoutBox and a second pass measured against 40.
        int lineHeight = computeHeightPass(box, fixedWidth, false);
        if (lineHeight > 0) {
            int maxWidth = 0;
            for (LayoutFrame frame = box.getFirstChild(); frame != null; frame = (LayoutFrame) frame.getNextSibling()) {
                maxWidth = Math.max(maxWidth, FrameMetrics.computeFrameExtent(frame, true, false));
            }
            if (maxWidth > lineHeight) {
                // lay the box out again and perform a second measure pass
                layoutBox(box);
                // The second pass passes restart as true, so computeLinePos does not stop early
                // just because the wrap height fits the given value.
                lineHeight = computeHeightPass(box, lineHeight, true);
            }
        }
        return lineHeight;
    }

    private static int computeHeightPass(FlowBox box, int prescribedWidth, boolean restart)
            throws Exception {
        // Only a positive result (1) goes on to arrange the frames and measure the wrap height.
        int height = computeLinePos(box, prescribedWidth, restart);
        if (height <= 0) {
            return height;
        }
        // The placed flag is set only for the length of this measure pass and cleared before
        // returning.
        box.setPlaced(true);
        // Each frame is arranged within the prescribed value, with the box's total horizontal
        // margin passed alongside.
        Part[] parts = box.getChildren(null, null);
        for (Part part: parts) {
            Arranger.arrangeRange(
                (LayoutFrame) part,
                prescribedWidth,
                box.getMarginTotal()
            );
        }
        // A throw-away flow box that layoutLines fills; it is then detached from each part's
        // prevBox, last part first.
        FlowBox lastBox = new FlowBox();
        box.getBlock().layoutLines(box, null, lastBox, true);
        for (int i = parts.length - 1; 0 <= i; i--) {
            parts[i].prevBox.detachChild(lastBox);
        }
        // Clears the cached min and max widths, so getMaxWidthCached measures the new layout
        // instead of returning stale values.
        box.invalidateWidths();
        box.updateBaseline();
        // reset placement flag
        box.setPlaced(false);
        // Zero when the row fits on one line, otherwise the tallest sibling extent.
        return box.getWrapHeight();
    }

    static void resetChildren(FlowBox box) throws Exception {
        for (LayoutFrame frame = box.getFirstChild();;
             frame = (LayoutFrame) frame.getNextSibling()) {
            if (null == frame) {
                break;
            }
            Arranger.arrangeChildren(frame);
        }
    }

    /**
     * Look up the partner frame of every spanning frame in this box.
     *
     * @param box  the current inline group
     * @throws Exception on error
     */
    private static void clearPreviousLines(FlowBox box) throws Exception {
        // The scan stops at the first frame that ends a line; frames with position 0 are not
        // spanned and have no partner to look up.
        for (LayoutFrame frame = box.getFirstChild();; frame = (LayoutFrame) frame.getNextSibling()) {
            if (frame == null || frame.endsLine()) {
                break;
            }
            if (frame.getLayoutContext().getPosition() != 0) {
                Arranger.findPrevLine(frame, true);
            }
        }
    }

    /**
     * Never returns null: getFirstBoxInGroup returns at least this box, so the loop visits at
     * least one box.
     */
    static FlowBox findLastBox(FlowBox box) throws Exception {
        FlowBox last = null;
        FlowBox ib;
        for (ib = box.getFirstBoxInGroup();;
                ib = ib.getNextBoxInGroup()) {
            if (null == ib) {
                break;
            }
            BlockContainer container = ib.getBlock();
            last = ib;
            // Only for a block laid out on a single part: unlocked auto-width cells that start a
            // merged run get their right edge recomputed.
            if (container.getHeadPart() == container.getTailPart()) {
                for (LayoutContext lineNode = container.getFirstContext();; lineNode = lineNode.getNextContext()) {
                    if (null == lineNode) {
                        break;
                    }
                    if (lineNode.usesAutoWidth()) {
                        if (!lineNode.isLocked() && lineNode.getPrev() == null) {
                            LayoutFrame frame = lineNode.asFrame();
                            // For example, a span ending at 300 with a content top of 20 and a
                            // margin end of 8 gives a right edge of 272.
                            int end = FrameMetrics.computeSpan(frame, true) - frame.getContentTop();
                            // take any insets into account
                            end -= getFirstBoxOf(frame).getMarginEnd();
                            frame.setRightEdge(end);
                            // force recompute
                            frame.setTop(Integer.MIN_VALUE);
                        }
                    }
                }
            }
            // Each box of the run is arranged with keepBoundaries false and arrangeFloats true, so
            // nested groups inside its frames are processed as well.
            arrangeFrames(ib, false, true);
        }
        return last;
    }

    /**
     * Returns the frame's own flow box for a cell with no next merged cell. Otherwise it walks
     * forward over sibling flow boxes to the one whose block is the cell's table container,
     * stopping at the last flow box reached if none matches.
     */
    static FlowBox getFirstBoxOf(LayoutFrame frame) {
        FlowBox firstBox = frame.getFrame();
        boolean merged = frame.getLayoutContext().getNext() != null;
        if (!merged) {
            return firstBox;
        }
        BlockContainer block = frame.getLayoutContext().getTable().getContainer();
        FlowBox box = firstBox;
        // walk forward over flow boxes until the one of the given block
        for (Part part;;) {
            if (box.getBlock() == block) {
                break;
            }
            part = box.getNextSibling();
            if (part != null) {
                if (part.getFlags() == 8) {
                    box = (FlowBox) part;
                    continue;
                }
            }
            break;
        }
        return box;
    }

    private static int countLineBoxes(FlowBox box) {
        // Counts only when the parent box's flags are 2; otherwise both counts are 0 and
        // extendLines finds nothing to copy.
        if (box.getParentBox().getFlags() != 2) {
            return 0;
        }
        ExclusionList list = box.getEnclosingLine().getLineCache(false);
        return list == null ? 0 : list.count();
    }

    private static boolean extendLines(FlowBox box, int start) throws Exception {
        int end = countLineBoxes(box);
        if (end <= start) {
            // no additional entries
            return false;
        }
        // register the entries added since the given start
        ExclusionList list = box.getEnclosingLine().getExclusions();
        // Copies entries from index start up to, but not including, end.
        for (int i = start; i < end; i++) {
            list.add(box.getEnclosingLine().getLineCache(false).getEntries().get(i), false);
        }
        // Reports whether the exclusion list holds any entries after the copy, not only the ones
        // just added.
        return list.size() > 0;
    }

    /**
     * Two passes: the first rebuilds prev and next links between vertically adjacent merged cells,
     * the second copies the first cell's style down each merged run.
     */
    private static void resetLines(BlockContainer container) throws Exception {
        // rebuild the links between merged cells
        for (LayoutContext row = container.getFirstContext();; row = row.getNextContext()) {
            if (null == row) {
                break;
            }
            if (null != row.getNextContext()) {
                LayoutContext upper;
                LayoutContext above;
                // go up to the first cell of the merged run
                for (upper = row; upper.getBox().isMerged(); upper = above) {
                    above = upper.findPrevSibling();
                    if (null == above) {
                        break;
                    }
                }
                // The head of a run has no previous cell.
                upper.setPrev(null);
                // link the following merged cells downwards
                for (;;) {
                    // The link is cleared first and set again only when the cell below is merged,
                    // so the last cell of a run ends with no next link.
                    upper.setNext(null);
                    LayoutContext below = upper.findNextSibling();
                    if (null == below || !below.getBox().isMerged()) {
                        break;
                    }
                    upper.setNext(below);
                    below.setPrev(upper);
                    upper = below;
                }
            } else {
                // The last context has no cell below it, so both links are cleared.
                row.setPrev(null);
                row.setNext(null);
            }
        }
        //
        // copy the style of the first merged cell onto the following ones
        //
        for (LayoutContext first = container.getFirstContext();;
             first = first.getNextContext()) {
            // The last context is never the start of a run, since a run needs a following context.
            if (null == first || null == first.getNextContext()) {
                break;
            }
            // Only contexts at position 1 start a copy, and only when their box is vertically
            // merged.
            if (first.getPosition() == 1) {
                if (first.getBox().isVerticallyMerged()) {
                    LayoutContext upper = first;
                    for (;;) {
                        if (null == upper) {
                            break;
                        }
                        // the cell's own copy of its style, which the lines below change
                        upper.applyBox();
                        if (null != upper.getPrev()) {
                            upper.getBox().setPadding(first.getBox().getPadding());
                            upper.getBox().setFill(first.getBox().getFill());
                            upper.getBox().setTextFlow(first.getBox().getTextFlow());
                            upper.getBox().setVerticalAlign(first.getBox().getVerticalAlign());
                            upper.getBox().setDirection(first.getBox().getDirection());
                            // The cell's own side 0 border is kept and restored after the copy;
                            // side 3 is removed. In a run of three, the first and middle cells
                            // then lose side 0 below, and only the last keeps its own.
                            Border b = upper.getBox().getBorders().getSide(0);
                            upper.getBox().setBorders(Borders.copy(first.getBox().getBorders()));
                            upper.getBox().getBorders().setSide(3, Border.NONE);
                            upper.getBox().getBorders().setSide(0, b);
                            upper.getBox().setBackground(null);
                        }
                        if (null != upper.getNext()) {
                            upper.getBox().getBorders().setSide(0, Border.NONE);
                        }
                        // next merged cell
                        upper = upper.getNext();
                    }
                }
            }
        }
    }

    /**
     * Only the last sibling of a row arranges its frames, and the last child frame is left out.
     */
    static void arrangeFrames(FlowBox box, boolean keepBoundaries, boolean arrangeFloats) throws Exception {
        if (!box.isLastSibling()) {
            return;
        }
        int baseWidth = computeBaseWidth(box);
        for (LayoutFrame frame = box.getFirstChild(); null != frame && !frame.isLastChild();
             frame = (LayoutFrame) frame.getNextSibling()) {
            arrange(frame, baseWidth, keepBoundaries, arrangeFloats);
        }
    }

    /**
     * Zero for a box inside a LayoutFrame or one that is not the last child. Otherwise it is how
     * far the box reaches past its parent, for example y 100 plus outer size 80 minus margin end 5
     * minus parent height 150 gives 25.
     */
    private static int computeBaseWidth(FlowBox box) throws Exception {
        if (box.getParentBox() instanceof LayoutFrame || !box.isLastChild()) {
            return 0;
        }
        return Math.max(0, box.getY() + ElementWidth.computeOuterSize(box) - box.getMarginEnd() - box.getParentBox().getHeight());
    }

    /** Same as arrange: lays the frame out again within its row (Arranger.relayout). */
    static void layoutBox(LayoutFrame box, int firstPreviousWidth,
                          boolean keepBoundaries, boolean arrangeFloats) throws Exception {
        arrange(box, firstPreviousWidth, keepBoundaries, arrangeFloats);
    }

    /**
     * Aligns the frame first, then, when asked, runs applyFloats on the frame's own contents.
     */
    static void arrange(LayoutFrame box, int firstPreviousWidth,
                        boolean keepBoundaries, boolean arrangeFloats) throws Exception {
        arrangeFrame(box, firstPreviousWidth, keepBoundaries);
        if (arrangeFloats) {
            applyFloats(box);
        }
    }

    /**
     * Returns without change for a text image, for an auto-width cell when boundaries are kept,
     * when there is no non-empty frame to align, or when the frame already has a non-zero
     * alignment offset.
     */
    static void arrangeFrame(LayoutFrame box, int firstPreviousWidth,
                             boolean keepBoundaries) throws Exception {
        if (hasTextImage(box)) {
            return;
        }
        if (box.getLayoutContext().usesAutoWidth()) {
            if (keepBoundaries) {
                return;
            }
        }
        Object[] bounds = new Object[3];
        computeFrameBounds(box, bounds);
        LayoutFrame frame = (LayoutFrame) bounds[0];
        if (frame == null || frame.isEmpty()) {
            return;
        }
        int flowWidth = (Integer) bounds[1];
        int right = (Integer) bounds[2];
        int space = frame.getAlignmentOffset();
        if (space != 0) {
            return;
        }
        ShapeStyle style = box.getLayoutContext().getBox();
        // A frame that is not the last sibling is not aligned here.
        boolean trailing = !frame.isLastSibling();
        if (style.getVerticalAlign() != 0 && !trailing) {
            int offset;
            if (box.getLayoutContext().usesAutoWidth()) {
                offset = box.getWidth();
            } else {
                // For example, a right edge of 200, a first previous width of 20 and a content
                // width of 120 leaves 60 free; centred alignment (value 1) then gives 30.
                offset = right - firstPreviousWidth;
            }
            // free space left next to the content
            offset = Math.max(0, offset - flowWidth);
            // For auto width the insets are taken off in two ways: both before halving when not
            // centred (or collapsed), or one after halving when centred. For example, width 100,
            // content 60, centred: 40, halved to 20, minus a right inset of 4 gives 16.
            boolean first = !box.getStyleModel().isCollapsed() && style.getVerticalAlign() == 1;
            if (box.getLayoutContext().usesAutoWidth() && !first) {
                offset -= box.getLeftInset() + box.getRightInset();
            }
            // centered content takes half of the free space
            if (style.getVerticalAlign() == 1) {
                offset /= 2;
            }
            if (box.getLayoutContext().usesAutoWidth() && first) {
                offset -= style.getDirection() == 3
                    ? box.getLeftInset()
                    : box.getRightInset();
            }
            frame.setAlignment(offset);
        }
    }

    /**
     * Only replaced-inline frames are checked; the scan ends at the first mark that counts as a
     * text image.
     */
    private static boolean hasTextImage(LayoutFrame box) throws Exception {
        if (!box.getStyleModel().isReplacedInline()) {
            return false;
        }
        boolean isTextImage = false;
        for (Part part = box.getFirstItem(); part != null && !isTextImage; part = part.getNextSibling()) {
            if (part.getFlags() == 32) {
                for (LayoutBox mark = ((BoxNode) part).getFirstMark();;
                     mark = mark.getNextMark()) {
                    if (null == mark) {
                        break;
                    }
                    // Marks with this role are cast to ImageNode; a weight of 0 tests the
                    // horizontal spacing, any other weight tests isFlagged.
                    if (mark.getRole() == 25604) {
                        ImageNode img = (ImageNode) mark;
                        boolean textItem = img.getTextFormat().getFont().getWeight() == 0;
                        isTextImage = textItem
                            ? !img.getHorizontalSpacing().isDrawable()
                            : img.isFlagged();
                        if (isTextImage) {
                            break;
                        }
                    }
                }
            }
        }
        return isTextImage;
    }

    /**
     * Fill the given array with the frame to align, its content width
     * and the available right edge.
     */
    private static void computeFrameBounds(LayoutFrame box, Object[] arr)
            throws Exception {
        // End-aligned when the cell is at position 3 or its flow box is left-aligned (last child
        // or split context).
        final boolean endAligned = box.getLayoutContext().getPosition() == 3
            || box.getBox().isLeftAligned();
        final boolean spanned = box.getLayoutContext().getPosition() != 0;
        LayoutFrame frame;
        int right;
        int flowWidth;
        // A spanned cell that is not end-aligned gets a null frame, so arrangeFrame leaves it
        // unaligned.
        if (spanned && !endAligned) {
            arr[0] = null;
            arr[1] = 0;
            arr[2] = 0;
            return;
        }
        FlowBox block = box.getFrame();
        if (spanned) {
            LayoutFrame f = null;
            LayoutFrame l = null;
            LayoutFrame[] ff = new LayoutFrame[]{f};
            LayoutFrame[] lf = new LayoutFrame[]{l};
            // findLines fills the one-element arrays with the first and last frames of the span.
            Arranger.findLines(box, false, ff, lf);
            frame = ff[0];
            l = lf[0];
            // The right edge is where the last spanned frame ends, minus its flow box's content
            // width and this block's margin end.
            right = FrameMetrics.computeSpan(l, true)
                - l.getFrame().computeContentWidth()
                // take any insets into account
                - block.getMarginEnd();
        } else {
            frame = box;
            right = ElementWidth.boxEnd(block);
        }
        int trailingSpace = frame.getTrailingSpace();
        int pageWidth = frame.getFrame().computeContentWidth();
        // The content width is the largest of the trailing space, the measured content within the
        // inner rectangle and the frame's own width value.
        flowWidth = Math.max(Math.max(
            trailingSpace,
            frame.computeRect(new Rect(frame.getLeftInset(), pageWidth, frame.getWidth() - frame.getLeftInset() - frame.getRightInset(), right))),
            frame.getWidthValue());
        arr[0] = frame;
        arr[1] = flowWidth;
        arr[2] = right;
    }

    /**
     * Recursive with computeLinePos and overlapsAt, each call working on a nested flow box with a
     * reduced limit.
     */
    private static boolean fitsAt(FlowBox box, int fixedWidth, boolean restart)
            throws Exception {
        return computeLinePos(box, fixedWidth, restart) > 0;
    }

    /**
     * Returns 0 when the wrap height already fits (and restart is false), 1 when some frame shows
     * the row can break within fixedWidth, and -1 when the cached max width exceeds it or no frame
     * qualifies.
     */
    private static int computeLinePos(
            final FlowBox box, final int fixedWidth, final boolean restart)
            throws Exception {
        if (!restart && box.getWrapHeight() <= fixedWidth) {
            return 0;
        }
        if (box.getMaxWidthCached() > fixedWidth) {
            return -1;
        }
        for (LayoutFrame frame = box.getFirstChild();;
             frame = (LayoutFrame) frame.getNextSibling()) {
            if (null == frame) {
                break;
            }
            if (frame.endsLine()) {
                break;
            }
            LayoutFrame line = frame;
            int lineTen = 0;
            Part last;
            // Position 1 uses the frame's last part; positions 2 and 3 measure from the first
            // frame of the span, offset by how far the last spanned frame's box sits below this
            // box; others use the trailing item.
            switch (frame.getLayoutContext().getPosition()) {
                case 1: {
                    last = frame.getLast();
                    break;
                }
                case 2:
                case 3: {
                    LayoutFrame f = null;
                    LayoutFrame l = null;
                    LayoutFrame[] ff = new LayoutFrame[]{f};
                    LayoutFrame[] lf = new LayoutFrame[]{l};
                    Arranger.findLines(frame, false, ff, lf);
                    f = ff[0];
                    l = lf[0];
                    lineTen = l.getFrame().getY() - box.getY();
                    last = f.getLast();
                    line = f;
                    break;
                }
                default: {
                    last = findTrailingItem(frame);
                    break;
                }
            }
            if (null != last) {
                // For example, a limit of 100, an offset of 0, margins of 10 and a last extent of
                // 120 overflows; a first item extent of 50 less a gap of 5 plus margins gives 55,
                // which fits, so 1 is returned.
                if (fixedWidth < lineTen + last.getTrailingExtent() + box.getMarginTotal()) {
                    if (null != last.getPrevSibling()) {
                        int size = line.getFirstItem().getY()
                            - line.getContentTop();
                        if (lineTen + line.getFirst().getTrailingExtent()
                                - size
                                + box.getMarginTotal() <= fixedWidth) {
                            return 1;
                        }
                        if (line.getFirst().getFlags() == 8) {
                            FlowBox content = (FlowBox) line.getFirst();
                            int boxTen = fixedWidth - content.getY();
                            // A nested flow box fits at once when its line style mode is 0,
                            // otherwise it is tested against the limit left below its top.
                            if (content.getBlock().getLineStyle().getMode() == 0
                                    || fitsAt(content, boxTen, restart)) {
                                return 1;
                            }
                        }
                    }
                }
                // Checked even when the content did not overflow, as long as the frame has a last
                // item.
                if (overlapsAt(line, fixedWidth)) {
                    return 1;
                }
            }
        }
        return -1;
    }

    private static boolean overlapsAt(LayoutFrame frame, int fixedWidth)
            throws Exception {
        // Floats of this kind and those whose source top is within the limit are skipped; any
        // other float not starting at a first child counts as an overlap.
        Iterable<? extends FloaterBase> floats = frame.getLeftExclusions(false);
        if (floats == null) {
            return false;
        }
        for (FloaterBase f : floats) {
            if (f.getKind() == 25604) {
                continue;
            }
            if (((Part) f.getSource()).getTop() <= fixedWidth) {
                continue;
            }
            if (!f.getFirstNode().isFirstChild()) {
                return true;
            }
            ColumnBox2 block = (ColumnBox2) f;
            if (block.isOverflowCandidate()) {
                // A candidate overlaps when its float spans more than one node and its first node
                // ends before the limit, or when its first flow box fits at the limit less its
                // top.
                boolean overflows = block.getFirstNode() != block.getLastNode()
                    && block.getFirstNode().getTrailingExtent() < fixedWidth;
                if (overflows) {
                    return true;
                }
                FlowBox floatBox = (FlowBox) block.getFirstNode();
                int boxTen = fixedWidth - floatBox.getY();
                if (fitsAt(floatBox, boxTen, false)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Box findTrailingItem(LayoutFrame frame) throws Exception {
        Box box = frame.getLastItem();
        // A frame with one item returns it as is.
        if (frame.getFirstItem() == box) {
            return box;
        }
        if (box.getFlags() == 32) {
            // Only one zero-extent box is stepped over.
            if (box.getTrailingExtent() == 0) {
                // skip a trailing zero-extent box
                box = (Box) box.getPrevSibling();
            }
        }
        return box;
    }

    /**
     * Raise the row heights of the block's rows to cover the right
     * exclusions of their frames.
     *
     * @param box the node to examine
     * @throws Exception on error
     */
    private static void alignChildren(FlowBox box)
            throws Exception {
        // Runs only for a split context and only on the first sibling, so the rows are adjusted
        // once per split.
        if (!box.getLayoutContext().isSplit()) {
            return;
        }
        if (!box.isFirstSibling()) {
            return;
        }
        LayoutContext2 updater = box.getBlock().getLayout();
        for (BlockContainer row = updater.getFirstRow(); row != null;
             row = row.getNextRow()) {
            for (LayoutContext lineNode = row.getFirstContext();; lineNode = lineNode.getNextContext()) {
                if (null == lineNode || lineNode.isFlowing()) {
                    break;
                }
                // Integer.MIN_VALUE marks a cell with no right exclusions; only a snapped value
                // above it is used.
                int maxSpan = Integer.MIN_VALUE;
                for (LayoutFrame f = lineNode.getFirstFrame();; f = f.getNextInCell()) {
                    if (f == null) {
                        break;
                    }
                    ExclusionList exclusions = f.getRightExclusions(false);
                    if (exclusions != null) {
                        maxSpan = Math.max(exclusions.getSlots().getMax(), maxSpan);
                    }
                }
                int x = Codes.snap(maxSpan);
                if (x > Integer.MIN_VALUE) {
                    // Row heights are only raised here, never lowered; the visit is dispatched
                    // only when the settings are enabled.
                    if (x > lineNode.getRowHeight()) {
                        lineNode.setRowHeight(x);
                        if (updater.getSettings().isEnabled()) {
                            updater.dispatch(updater, new VisitContext(updater, 1,
                                updater.getSettings(), null));
                        }
                    }
                }
            }
        }
    }
}
