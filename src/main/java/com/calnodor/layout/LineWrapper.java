/*
 * Lays out one line box: a cursor walks the box's nodes from its first mark and adds each node's
 * width to a running offset until the offset passes the frame's getLeftMargin value, which serves
 * as the width limit. start sets the frame, style and baseline and calls layoutRun, which scans
 * and then calls finish. finish may search back for a break candidate, rerun the scan from a saved
 * node with an extra width budget when an align mode is set, and rerun once more to set bidi edge
 * flags. It then reassigns nodes between sibling boxes, inserts a hyphen span if one was placed,
 * and marks the box valid. The fields carry state between these passes, so reset runs before every
 * scan except a retry.
 */
package com.calnodor.layout;

import util.Casts;

/**
 * One instance can lay out successive lines: each start call resets the scan fields through reset,
 * except sawAdjust, which start clears itself after the run.
 */
class LineWrapper {

    /**
     * Becomes true once any scanned node is a text node; splitAtNode gets it as its adjust flag,
     * so a hyphenation scanner is only built for lines that hold text.
     */
    private boolean sawAdjust;

    private BoxNode frame;

    private DocumentFormat style;

    /**
     * X origin passed to the span cache when tab spans are laid out, and subtracted in updateTemp
     * before comparing against the watermark position.
     */
    private int baseline;

    /**
     * Set from the break kind of the last applied pending tab (kind 3) and cleared when a taken
     * node's category is not 1024; together with an overflowed cache it forces stopped at an
     * overflow.
     */
    private boolean spaceBreak;

    /**
     * True from reset until a span ending in a space reaches the limit; the overflow check in
     * layoutRun only runs while it is true.
     */
    private boolean atLineStart;

    /**
     * Running sum of the widths of the nodes taken onto the line so far, compared against the
     * frame's limit.
     */
    private int offset;

    /**
     * After a scan, false means finish must search back for a break position with splitAtNode;
     * true means the cursor already sits on the line end.
     */
    private boolean stopped;

    /**
     * Temporary span inserted before the first mark by updateTemp, or null; release removes it
     * again.
     */
    private TextSpan tempSpan;

    /**
     * Replaced on every reset, so tab state never carries over from one line to the next.
     */
    private SpanCache spanCache;

    /**
     * Scan cursor; reset and updateTemp both replace it with a new cursor on the first mark.
     */
    private NodeCursor iterator;

    /**
     * Created on first use and kept for later lines.
     */
    private Hyphenator overflowHandler;

    /**
     * Set when the hyphenator placed a break; finish then calls commit to insert a HyphenSpan.
     */
    private boolean moved;

    /**
     * True only while finish reruns layoutRun from savedNode; it stops layoutRun from calling
     * reset and lets the scan use extraBudget.
     */
    private boolean retry;

    /**
     * Extra width that ItemAligner allows beyond the limit; it only counts while retry is set.
     */
    private int extraBudget;

    /**
     * First movable node that crossed the limit while atLineStart held and the align mode was
     * non-zero; finish restarts the second run from it.
     */
    private LayoutBox savedNode;

    /**
     * Offset value at the moment savedNode was recorded, restored before the second run.
     */
    private int savedOffset;

    /**
     * 0 for a normal pass, 2 while finish reruns the scan after canRetarget returned true, and 1
     * when canRetarget returned false.
     */
    private int scanState;

    /**
     * Justification shift that computeShift adds to the ascent and subtracts from the width limit.
     */
    private int shift;

    LineWrapper() {

        super();
    }

    /**
     * Lays out the given box. baseNode is the baseline, or Integer.MIN_VALUE to position the box
     * and inherit its parent's baseline. scanState is reset before the run so that finish performs
     * the bidi check again for this line.
     */
    void start(final BoxNode node, final int baseNode) throws Exception {

        frame = node;
        style = frame.getTypeset().getFormat();
        // Integer.MIN_VALUE means no baseline (the x origin tab positions count from) was given;
        // the box is then positioned and takes its parent's baseline.
        if (baseNode != Integer.MIN_VALUE) {
            this.baseline = baseNode;
        } else {
            LayoutUtils.positionBox(node);
            this.baseline = node.getParent().getBaseline();
        }
        scanState = 0;
        layoutRun();
        // Cleared after the run, not before, because finish and splitAtNode read it during
        // layoutRun.
        sawAdjust = false;
    }

    /**
     * Scans nodes and classifies each one: it either fits and is taken, is a pending tab to apply,
     * is measured and may overflow, or ends the line. On overflow it places the cursor at the end
     * point, sets stopped, and then calls finish. With retry set, the scan continues from the
     * saved node and offset, and its limit grows by extraBudget.
     */
    private void layoutRun() throws Exception {

        // Set when a type-11799 node does not fit. If the node after it does not fit either, the
        // cursor is backed off past the whole run of 11799 nodes.
        boolean defer = false;

        // A retry keeps the cursor, offset and saved state that finish prepared, so resetting here
        // would throw them away.
        if (!retry) {
            reset();
        }
        // reset has already run, so a frame without a section ends the scan with nothing taken and
        // finish is not called.
        if (!frame.hasSection()) {
            return;
        }
        boolean containsText = false;
        final boolean forceFloat = frame.getTypeset().getStyle().isFloating();

        for (; ;) {
            if (scanState == 0) {
                // Node flags are cleared only while scanState is 0, not during the rerun made with
                // scanState 2.
                currentNode().clearFlags();
            }
            final boolean se = currentNode().getDisplayType() == 5121
                    && currentNode().isTopLevelFlow() != 12803;
            final boolean b = NodeKinds.isTextType(currentNode().isTopLevelFlow());

            final int l = offset;
            // Width of the node: StretchNode computes its own, and every other node uses its
            // getLeftMargin.
            final int extra = currentNode().isTopLevelFlow() == 11799 ? ((StretchNode) currentNode()).computeWidth()
                    : currentNode().getLeftMargin();
            // A text-type node fits when offset plus its width stays within the limit, e.g. offset
            // 90 plus width 8 against limit 100 fits, but width 12 does not; a retry adds
            // extraBudget to the limit.
            final boolean f = b && l + extra <= frame.getLeftMargin() + (retry ? extraBudget : 0);
            final boolean g = ItemAligner.isMovable(currentNode())
                    && currentNode().isTopLevelFlow() != 12803
                    && l + extra > frame.getLeftMargin();

            // Only the first qualifying node is saved, because savedNode must still be null.
            if (frame.getAlignMode() != 0 && savedNode == null && atLineStart && g) {
                savedOffset = offset;
                savedNode = currentNode();
            }
            if (!f && currentNode().isTopLevelFlow() == 11799) {
                defer = true;
                iterator.moveTo(currentNode().getPrevNode(), false);
                continue;
            }
            // After a deferred 11799 node, step back once and then keep stepping back while the
            // cursor is on an 11799 node. stopped is then cleared so that finish searches for a
            // break candidate.
            if (!f && defer) {
                iterator.movePrevious();
                do {
                    iterator.movePrevious();
                } while (currentNode().isTopLevelFlow() == 11799);
                stopped = false;
                break;
            }
            // A line marker that does not fit ends the line through endAtMarker.
            if (!f && currentNode() instanceof LineMarker) {
                endAtMarker();
                break;
            }
            defer = false;
            // In the second run a type-12803 span is not measured: the cursor steps back before it
            // and the line ends there.
            if (retry && currentNode().isTopLevelFlow() == 12803) {
                iterator.movePrevious();
                stopped = true;
                break;
            }
            // In the second run a run of line-break items is skipped. If the node after the run is
            // movable, the line ends at the run's first node; otherwise scanning goes on.
            if (retry && ItemAligner.isLineBreakItem(currentNode())) {
                final LayoutBox first = takeNode();
                if (!ItemAligner.isMovable(currentNode())) {
                    continue;
                }
                iterator.moveTo(first, true);
                stopped = true;
                break;
            }
            if (currentNode().isBlockLevel()) {
                containsText = true;
            }
            sawAdjust |= currentNode().isTextNode();
            // nodes that fit, and skippable nodes before any text, are simply taken onto the line
            if (se || f || !containsText
                    && (ItemAligner.isLineBreakItem(currentNode()) || currentNode().isTopLevelFlow() == 10528)) {
                // Taking a node whose category is not 1024 cancels a pending space break.
                if (NodeKinds.getCategory(currentNode().isTopLevelFlow()) != 1024) {
                    spaceBreak = false;
                }
                offset += currentNode().getLeftMargin();
                iterator.moveTo(currentNode().getPrevNode(), false);
                continue;
            }
            // A pending tab is resolved once the next span or break node is reached; the loop then
            // resumes from the node before the tab.
            if (applyCache()) {
                continue;
            }
            // Non-break nodes, and type-21537 nodes whose layout context is a frame, are measured
            // here. Any other break node falls through to the final break and ends the scan.
            if (!NodeKinds.isBreakType(currentNode().isTopLevelFlow())
                    || 21537 == currentNode().isTopLevelFlow()
                            && currentNode().getLayoutContext().asFrame()) {
                // A type-10754 node ends the scan with the cursor stepped back from it, and its
                // width is not counted.
                if (currentNode().isTopLevelFlow() == 10754) {
                    iterator.movePrevious();
                } else {
                    int advance = nextAdvance();
                    // Integer.MAX_VALUE means the node could not be placed. The line ends before
                    // it, unless it is the first mark; then it counts as width 0, so the line
                    // always takes that node.
                    if (advance == Integer.MAX_VALUE) {
                        if (frame.getFirstMark() != currentNode()) {
                            stopped = true;
                            iterator.movePrevious();
                            break;
                        }
                        advance = 0;
                    }
                    offset += advance;
                    boolean hasSpaceOnly = false;
                    boolean fullLine = false;
                    // For a span that advances 0, targetpos adds the cache's space width, so a
                    // zero-width tab still counts its space when tested against the limit.
                    int targetpos = offset;
                    if (currentNode().isTopLevelFlow() == 12803) {
                        final TextSpan span = (TextSpan) currentNode();
                        hasSpaceOnly = spanCache.endsWithSpace();
                        fullLine = span.isLineEnd();
                        if (advance == 0) {
                            targetpos += spanCache.getSpaceWidth();
                        }
                    }
                    if (atLineStart && currentNode().getDisplayType() != 5121) {
                        // A span that ends in a space, reaches the limit and is not a line end
                        // ends the line-start phase instead of breaking. A floating frame also
                        // needs the position to stay below its parent's limit.
                        if (!fullLine && hasSpaceOnly && targetpos >= frame.getLeftMargin()
                                && (!forceFloat || targetpos < frame.getParent().getLimit())) {
                            atLineStart = false;
                        } else if ((targetpos > frame.getLeftMargin() + (retry ? extraBudget : 0))
                                && (spanCache.getPendingTab() == null)) {
                            stopped = false;
                            // With the cursor at the start of the node, it steps forward. If that
                            // lands on a break node, the line ends there, unless the node was a
                            // type-25604 node whose frame has a non-zero wrap mode.
                            if (iterator.isAtStart()) {
                                final boolean truncateOn = currentNode().isTopLevelFlow() == 25604
                                        && currentNode().getStyleModel().getFrame().getWrapMode() != 0;
                                iterator.moveNext();
                                if (NodeKinds.isBreakType(currentNode().isTopLevelFlow()) && !truncateOn) {
                                    stopped = true;
                                    break;
                                }
                            } else if (currentNode().isTopLevelFlow() == 12803
                                    || currentNode().isTopLevelFlow() == 25604) {
                                stopped = true;
                            }
                            if (needsBidi(currentNode())) {
                                stopped = true;
                            }
                            if (spaceBreak && spanCache.isOverflowed()) {
                                stopped = true;
                            }
                            // Overhang case: when the parent's flags, the frame's slack and the
                            // break rules allow a break at the current character, the cursor steps
                            // forward. If that reaches a type-2048 node or a text node, scanning
                            // goes on past the limit.
                            if (!forceFloat && isBreakClass(frame.getParent().getFlags())
                                    && hasSlack(frame)
                                    && isTextGlyph(currentNode())
                                    && BreakRules.canBreakAt(currentNode(), iterator.currentChar())) {
                                iterator.moveNext();
                                if (currentNode().getDisplayType() == 2048
                                        || currentNode().isTextNode()) {
                                    continue;
                                }
                                if (NodeKinds.isBreakType(currentNode().isTopLevelFlow())) {
                                    stopped = true;
                                }
                                break;
                            }
                            // Otherwise the cursor steps back off the overflowing node and
                            // tryExtend is given the offset as it was before this node's advance.
                            iterator.movePrevious();
                            adjustTail();
                            tryExtend(this.offset - advance);
                            break;
                        }
                    }
                    // When the last node has been measured, the loop leaves through the final
                    // break with the cursor still on that node.
                    if (!iterator.isAtEnd()) {
                        iterator.moveNext();
                        continue;
                    }
                }
            }
            break;
        }
        finish();
    }

    // Steps over a trailing node of display type 5121, if the cursor sits on one
    private void adjustTail() throws Exception {

        // Returns at once unless the cursor sits on a type-5121 node.
        if (currentNode().getDisplayType() != 5121) {
            return;
        }
        iterator.moveNext();
        // Goes one further only when the step landed on a last index. It keeps a break node found
        // there as the end (stopped), and otherwise steps back.
        if (!iterator.isLastIndex()) {
            return;
        }
        iterator.moveNext();
        if (NodeKinds.isBreakType(currentNode().isTopLevelFlow())) {
            stopped = true;
        } else {
            iterator.movePrevious();
        }
        return;
    }

    /**
     * Lets the hyphenator try to break within the overflowing node; l is the offset before that
     * node, and the same extra budget applies as in the scan. On success the cursor already marks
     * the end, so stopped skips splitAtNode and moved makes finish call commit.
     */
    private void tryExtend(int l) throws Exception {

        if (overflowHandler == null) {
            overflowHandler = new Hyphenator();
        }
        final int extra = retry ? extraBudget : 0;
        if (overflowHandler.tryHyphenate(frame, extra, iterator, l)) {
            stopped = true;
            moved = true;
        }
    }

    /**
     * Inserts a HyphenSpan after the frame's last mark, using that mark's layout context, the
     * current node's float mode and the frame's section. A right-edge flag on the mark moves onto
     * the span, so the edge stays at the visual end of the line. The edits take effect when apply
     * runs.
     */
    void commit() throws Exception {

        final HyphenSpan span = new HyphenSpan();
        span.setLayoutContext(frame.getLastMark().getLayoutContext());
        span.setFloatMode(currentNode().getFloatMode());
        span.setSection(frame.getSection());
        if (frame.getLastMark().hasRightEdge()) {
            frame.getLastMark().setRightEdge(false);
            span.setRightEdge(true);
        }
        frame.getDocument().getEdits().insert(frame.getSection(), frame.getLastMark(), span);
        frame.getDocument().getEdits().apply();
    }

    /**
     * Removes a HyphenSpan that a previous layout left as the last mark, so that rerunning a line
     * does not stack hyphens. The updating flag brackets the removal.
     */
    void skipTrailing() throws Exception {

        final HyphenSpan end = Casts.cast(frame.getLastMark(), HyphenSpan.class);
        if (end != null) {
            frame.setUpdating(true);
            frame.getDocument().getEdits().remove(end);
            frame.setUpdating(false);
        }
    }

    // Creates the temporary span before the first mark, or removes it again
    private void updateTemp(boolean active) throws Exception {

        if (active && tempSpan == null) {
            // The layout context is the cell that holds the line's paragraph block.
            if (!(frame.getTypeset().getContainer() instanceof LayoutContext)) {
                return;
            }
            if (((LayoutContext) frame.getTypeset().getContainer()).isInSpan()) {
                return;
            }
            // The span is only added when the format has exactly one watermark entry and that
            // entry's alignment is 3.
            if (frame.getTypeset().getFormat().getWatermark().getCount() != 1) {
                return;
            }
            if (frame.getTypeset().getFormat().getWatermark().getAlignments()[0] != 3) {
                return;
            }
            if (tempSpan == null && frame.findNextMark().isTopLevelFlow() == 12803) {
                return;
            }
            // Distance from the baseline to the frame's leading edge, e.g. ascent 500 minus
            // baseline 200 gives 300. A span is inserted only if this is below the watermark
            // position.
            int enlarge = frame.isReversed() ? frame.getParent().getLeftMargin() - frame.getLeadingExtent()
                    : frame.getAscent();
            enlarge -= baseline;
            final int f = frame.getTypeset().getFormat().getWatermark().getPositions()[0];
            if (enlarge < f) {
                tempSpan = new TextSpan();
                tempSpan.setTemporary(true);
                tempSpan.setLayoutContext(CharStyle.copyOf(currentNode().getLayoutContext()));
                tempSpan.setFloatMode(currentNode().getFloatMode());
                tempSpan.setStyleInfo(currentNode().getStyleInfo());
                tempSpan.setSection(frame.getSection());
                frame.getTypeset().insert(null, frame.getFirstMark(), tempSpan, false);
                frame.attachPart(tempSpan);
                // The first mark is now the new span, so the cursor is rebuilt to start the scan
                // from it.
                iterator = new NodeCursor(frame.getFirstMark(), null);
                iterator.moveToStart();
            }
        } else {
            if (tempSpan != null) {
                // The updating flag brackets the detach and removal, like the other structural
                // edits in this class.
                frame.setUpdating(true);
                frame.detachPart(tempSpan, false);
                frame.getTypeset().remove(tempSpan);
                tempSpan = null;
                frame.setUpdating(false);
            }
        }
    }

    /**
     * Returns every scan field to its start values and clears the frame's align mode. It drops any
     * trailing hyphen span and puts a fresh cursor on the first mark. Frames with a section also
     * get the temporary span check and the justification shift.
     */
    private void reset() throws Exception {

        offset = 0;
        atLineStart = true;
        stopped = true;
        spanCache = new SpanCache();
        moved = false;
        extraBudget = 0;
        savedNode = null;
        savedOffset = 0;
        frame.setAlignMode(0);
        skipTrailing();
        iterator = new NodeCursor(frame.getFirstMark(), null);
        iterator.moveToStart();
        if (!frame.hasSection()) {
            return;
        }
        updateTemp(true);
        computeShift();
    }

    /**
     * Width of the cursor's node, or of its inner offsets up to and including the current index.
     */
    private static int totalWidth(final NodeCursor entry) throws Exception {

        // For example, at index 2 of a node the result is the sum of inner offsets 0, 1 and 2. At
        // the last index the node's whole width is used instead.
        if (entry.isLastIndex()) {
            return entry.current().getLeftMargin();
        }
        int value = 0;
        for (int i = 0; i <= entry.index(); ++i) {
            value += entry.current().getInnerOffset(i);
        }
        return value;
    }

    /**
     * Measures the line up to the cursor, but ends the measurement at the last movable node:
     * anchor only moves up to extent at movable nodes. Tab spans take the cache's tab position as
     * their width. Partial text in a movable cursor node, a hyphen's width when withHyphen is set,
     * and a stretch node's width are added at the end.
     */
    private int measureSpan(final LayoutBox from, final NodeCursor to, final boolean withHyphen) throws Exception {

        final LayoutBox toPtr = to.current();
        int extent = 0;
        int anchor = 0;
        // sum the widths of the content nodes before the cursor
        for (LayoutBox current = from; (current != toPtr) && (current != null); current = current.getPrevNode()) {
            if (current.hasContent()) {
                final TextSpan span = Casts.cast(current, TextSpan.class);
                final int width = span == null ? current.getLeftMargin() : spanCache.getTabPosition(span);
                extent += width;
                if (ItemAligner.isMovable(current)) {
                    anchor = extent;
                }
            }
        }

        // handle partial text
        if (ItemAligner.isMovable(toPtr)) {
            anchor = extent;
            if (NodeKinds.isTextType(toPtr.isTopLevelFlow())) {
                anchor += totalWidth(to);
            }
        }

        if (withHyphen) {
            final HyphenSpan hyphen = new HyphenSpan();
            hyphen.setLayoutContext(to.current().getLayoutContext());
            anchor += hyphen.getLeftMargin();
        }

        if (to.current().isTopLevelFlow() == 11799) {
            anchor += ((StretchNode) to.current()).computeWidth();
        }

        return anchor;
    }

    /**
     * Settles the line end and finalises the box. Without a fixed end it calls splitAtNode. With a
     * saved node it may compare a second run using the extra budget. Each first pass checks bidi
     * edges with canRetarget. It then reassigns nodes, commits a hyphen, reorders right-to-left
     * lines, marks the box valid and releases.
     */
    private void finish() throws Exception {

        if (!stopped) {
            splitAtNode(frame.getFirstMark(), iterator, tempSpan, sawAdjust);
        }
        if ((savedNode != null) && !retry) {
            final boolean initialResult = moved;
            NodeCursor resultNode = null;
            boolean changed = false;
            // The extra budget comes from the span between the first mark and the cursor under the
            // current align mode. Only a positive budget starts a second run.
            extraBudget = ItemAligner.measureSpan(frame.getFirstMark(), iterator.current(), frame.getAlignMode());
            if (extraBudget > 0) {
                // Copy of the first run's end, kept so it can be restored if the second run loses.
                resultNode = new NodeCursor(iterator);
                // run again from the saved position with the extra budget
                moved = false;
                retry = true;
                iterator.moveTo(savedNode, false);
                offset = savedOffset;
                stopped = true;
                layoutRun();
                retry = false;
                changed = iterator.current() != resultNode.current() || iterator.index() != resultNode.index();
            }
            // resultNode holds the line end of the first run; changed is true if the second run ended elsewhere
            if (changed) {
                if (frame.getAlignMode() == 2) {
                    frame.setAlignMode(2);
                } else {
                    final int sa = ItemAligner.measureSpanStart(frame.getFirstMark(), resultNode.current(), frame.getAlignMode());
                    final int sb = ItemAligner.measureSpanStart(frame.getFirstMark(), iterator.current(), frame.getAlignMode());
                    final int span = measureSpan(frame.getFirstMark(), resultNode, initialResult);
                    final int spanB = measureSpan(frame.getFirstMark(), iterator, moved);
                    // space is the slack per unit left by the first run and spaceB the overflow
                    // per unit of the second. For example, limit 1000, span 940 and sa 6 give 10,
                    // while spanB 1012 and sb 6 give 2. Since 10 is not below 4 and 1012 is within
                    // the budget, mode 1 and the second run are kept.
                    final float space = (float) (frame.getLeftMargin() - span) / sa;
                    final float spaceB = (float) (spanB - frame.getLeftMargin()) / sb;
                    if (!(space < spaceB * 2F) && spanB <= frame.getLeftMargin() + extraBudget) {
                        frame.setAlignMode(1);
                    } else {
                        // go back to the first run's line end
                        iterator.moveBy(resultNode.current(), resultNode.index());
                        moved = initialResult;
                        frame.setAlignMode(0);
                    }
                }
            }
        } else if ((savedNode != null) && retry) {
            return;
        }
        if (scanState == 0) {
            final LayoutBox s;
            final LayoutBox e;
            if (frame.isBidi()) {
                final BidiRange findMinMark = new BidiRange();
                findMinMark.compute(frame.getFirstMark(), iterator.current());
                s = findMinMark.getStart();
                e = findMinMark.getEnd();
            } else {
                s = frame.getFirstMark();
                e = iterator.current();
            }
            // When canRetarget returns true, the scan is rerun with scanState 2. That run's own
            // finish skips this block and does the alignment and release.
            scanState = canRetarget(s, e) ? 2 : 1;
            if (scanState == 2) {
                layoutRun();
                // markStretch walks the line in visual order (BidiRange's chain) from its visually
                // last box back to its first: while it runs they are the line's start and end marks.
                if (frame.isBidi()) {
                    final BidiRange visual = new BidiRange();
                    visual.compute(frame.getFirstMark(), frame.getLastMark());
                    frame.setStartMark(visual.getStart());
                    frame.setEndMark(visual.getEnd());
                }
                final boolean stretched = markStretch(frame.getStartMark(), frame.getEndMark());
                frame.setStartMark(null);
                frame.setEndMark(null);
                if (stretched) {
                    release();
                }
                // After the rerun the state goes back to 0 and the method returns, because the
                // inner finish has already finished the box.
                scanState = 0;
                return;
            }
        }
        // Nodes up to the cursor are given to this box or its neighbours before the hyphen is
        // committed after the last mark.
        alignCursor(frame, iterator);
        skipHidden(frame.getFirstMark());
        if (moved) {
            commit();
        }
        if (frame.isBidi()) {
            final BidiRange findMinMark = new BidiRange();
            findMinMark.compute(frame.getFirstMark(), frame.getLastMark());
        } else if (frame.isRightToLeft()) {
            BidiRange.reorder(frame);
        }
        frame.setValid(true);
        release();
    }

    /**
     * Releases the cache's tabs, lays out the frame's children and removes the temporary span;
     * finish can call it twice after the bidi rerun.
     */
    private void release() throws Exception {

        spanCache.releaseTabs(frame);
        LayoutUtils.layoutChildren(frame);
        updateTemp(false);
    }

    // Shifts the ascent and the width of a justified first line
    private void computeShift() throws Exception {

        // Only a first pass applies the shift; the reruns do not apply it again.
        if (scanState != 0) {
            return;
        }
        shift = 0;
        if (style.isJustified() && frame.isFirstLine()) {
            if (style.getJustification().getMode() == 0) {
                return;
            }
            // Starts from minus the total width of the leading marker nodes, adjusted by the
            // current watermark position less the justification offset; mode 1 halves it. For
            // example, markers 40 wide in mode 1 give -20: the ascent drops by 20 and the limit
            // grows by 20. Integer division truncates, so -41 gives -20.
            shift = -sumWidth();
            if (style.getWatermark().hasCurrent()) {
                final int rem = style.getWatermark().getPositions()[style.getWatermark().getCurrentIndex()] - frame.getAscent();
                shift += rem - style.getJustification().getOffset();
            }
            if (style.getJustification().getMode() == 1) {
                shift /= 2;
            }
            frame.setAscent(frame.getAscent() + shift);
            frame.setLeftMargin(frame.getLeftMargin() - shift);
        }
    }

    // sum the width of marker nodes
    private int sumWidth() throws Exception {

        int w = 0;
        // Walks item by item from the cursor and stops at the first node that is not a marker.
        for (LayoutBox current = iterator.current(); isMarkerNode(current); current = current.getPrevItem()) {
            w += current.getLeftMargin();
        }
        return w;
    }

    private static boolean isMarkerNode(final LayoutBox current) throws Exception {

        // A marker node is a type-9217 node of display type 5121.
        return current.isTopLevelFlow() == 9217 && current.getDisplayType() == 5121;
    }

    /**
     * Returns false when scanForBreak finds no node in an active bidi run. Otherwise it walks the
     * raw chain from from until a bottom edge, a break node, to or the found node. For each active
     * bidi group it sets the outer edge flags at the group's two ends, swapped when the block is
     * reversed, and clears the flags of the nodes between them. Returns true.
     */
    private static boolean canRetarget(final LayoutBox from, final LayoutBox to) throws Exception {

        final LayoutBox[] chain = new LayoutBox[1];
        if (scanForBreak(from, to, chain)) {
            return false;
        }
        final LayoutBox last = chain[0];
        LayoutBox node = from;
        while (node != null && !node.hasBottomEdge() && !NodeKinds.isBreakType(node.isTopLevelFlow())) {
            if (node.hasContent() && node.getLayoutContext() != null && node.getLayoutContext().getBidiRun().isActive()) {
                final LayoutBox end = groupStart(node, last);
                if (node.getBlockContainer().isReversed()) {
                    node.setLeftEdge(false);
                    end.setRightEdge(false);
                    node.setRightEdge(true);
                    end.setLeftEdge(true);
                } else {
                    node.setRightEdge(false);
                    end.setLeftEdge(false);
                    node.setLeftEdge(true);
                    end.setRightEdge(true);
                }
                while (node != end) {
                    node = node.getPrevChainNodeRaw();
                    if (node != end) {
                        node.setLeftEdge(false);
                        node.setRightEdge(false);
                    }
                }
            }
            node = node == to || node == last ? null : node.getPrevChainNodeRaw();
        }
        return true;
    }

    /**
     * Returns the farthest content node, walking the raw chain from from and ending at to, that
     * shares from's bidi run; the walk stops at the first content node of a different run.
     */
    private static LayoutBox groupStart(final LayoutBox from, final LayoutBox to) throws Exception {

        LayoutBox start = from;
        LayoutBox node = from;
        while (node != null) {
            if (node.hasContent()) {
                if (node.getLayoutContext().getBidiRun() != start.getLayoutContext().getBidiRun()) {
                    break;
                }
                start = node;
            }
            node = node == to ? null : node.getPrevChainNodeRaw();
        }
        return start;
    }

    /**
     * Walks from to (or from the node after it if to is a break) along the next-chain links back
     * to from, marking each movable node as moved. Active bidi nodes lose their own edge flags,
     * and the next chain node gets a right edge when it stays in the same run. The first node that
     * is not movable stops the walk and, if it is in an active run, gets a right edge. Returns
     * whether any active bidi node was seen.
     */
    private static boolean markStretch(final LayoutBox from, final LayoutBox to) throws Exception {

        boolean result = false;
        LayoutBox node = to;
        if (to != from && NodeKinds.isBreakType(to.isTopLevelFlow())) {
            node = to.getNextChainNodeRaw();
        }
        for (;;) {
            if (!isMovable(node)) {
                if (null != node.getLayoutContext() && node.getLayoutContext().getBidiRun().isActive()) {
                    node.setRightEdge(true);
                }
                break;
            }
            if (null != node.getLayoutContext() && node.getLayoutContext().getBidiRun().isActive()) {
                result = true;
                if (node != from && node.getNextNode().getLayoutContext().getBidiRun() == node.getLayoutContext().getBidiRun()) {
                    node.getNextChainNodeRaw().setRightEdge(true);
                }
                node.setRightEdge(false);
                node.setLeftEdge(false);
            }
            node.setMoved(true);
            if (node == from) {
                break;
            }
            node = node.getNextChainNodeRaw();
        }
        return result;
    }

    /**
     * Uses the block's visited flag as a phase marker. While it is set, movable nodes from to
     * onward are marked moved, and the first non-movable node clears it. The first active-bidi
     * node found after that is returned in chain and the result is false. The result is true when
     * to is a break node equal to from, or when the walk reaches from without such a node.
     */
    private static boolean scanForBreak(final LayoutBox from, final LayoutBox to, final LayoutBox[] chain) throws Exception {

        final BoxNode frame = from.getBlockContainer();
        frame.setVisited(true);
        chain[0] = null;
        LayoutBox node = to;
        if (NodeKinds.isBreakType(node.isTopLevelFlow())) {
            if (from == node) {
                return true;
            }
            node = node.getNextChainNodeRaw();
        }
        while (null != node) {
            if (frame.isVisited()) {
                if (isMovable(node)) {
                    node.setMoved(true);
                } else {
                    frame.setVisited(false);
                }
            }
            if (null != node.getLayoutContext() && node.getLayoutContext().getBidiRun().isActive() && !frame.isVisited()) {
                chain[0] = node;
                return false;
            }
            node = node == from ? null : node.getNextChainNodeRaw();
        }
        return true;
    }

    private int nextAdvance() throws Exception {

        // A type-12803 span is laid out by the span cache at the current offset and baseline,
        // which may return Integer.MAX_VALUE; any other node takes the cursor's width.
        return currentNode().isTopLevelFlow() == 12803
                ? spanCache.layoutTab(frame, baseline, (TextSpan) currentNode(), offset)
                : iterator.width();
    }

    // Applies the pending span of the cache, if there is one
    private boolean applyCache() throws Exception {

        if ((spanCache.getPendingTab() != null)
                && ((currentNode().isTopLevelFlow() == 12803
                        || NodeKinds.isBreakType(currentNode().isTopLevelFlow())))) {
            // The offset is replaced, not increased, by the position the tab stop yields.
            offset = spanCache.layoutTabStop(currentNode(), offset, frame);
            // A line-end tab that pushes the offset past the limit leaves stopped false, so finish
            // searches for a break.
            if ((spanCache.getPendingTab().isLineEnd()) && (offset > frame.getLeftMargin())) {
                stopped = false;
            }
            iterator.moveTo(spanCache.getPendingTab().getPrevNode(), false);
            spaceBreak = spanCache.getBreakKind() == 3;
            // The cache is reset so the pending tab is applied only once.
            spanCache.reset();
            return true;
        }
        return false;
    }

    private void endAtMarker() throws Exception {

        // Steps back from the marker, then searches forward item by item for a type-10754 node. If
        // one is found the line ends there; otherwise it ends at the node before the marker.
        iterator.movePrevious();
        LayoutBox firstnode = currentNode();
        LayoutBox other = firstnode;
        while (other != null) {
            if (other.isTopLevelFlow() == 10754) {
                firstnode = other;
                break;
            }
            other = other.getNextItem();
        }
        iterator.moveTo(firstnode, true);
        stopped = true;
    }

    /**
     * Reassigns the nodes up to the cursor to this box, or to the box before it.
     */
    private static void alignCursor(final BoxNode box, final NodeCursor textNode) throws Exception {

        // With the cursor at a node's last index, nothing changes when that node is this box's
        // last child; otherwise the cursor moves onto the following node first.
        if (textNode.isLastIndex()) {
            if (textNode.current().isLastChild() && textNode.current().getParent() == box) {
                return;
            }
        } else {
            textNode.current();
            textNode.current().getChild(textNode.index() + 1);
            textNode.moveTo(textNode.current().getNextNode(), true);
        }
        if (box != textNode.current().getParent()) {
            BoxNode from = (BoxNode) textNode.current().getParent();
            // The lines between this one and the cursor's (narrower lines beside a floater) give
            // all their nodes back.
            java.util.List<BoxNode> emptied = new java.util.ArrayList<>();
            LayoutBox node = box.getLastMark().getPrevNode();
            while (null != node) {
                if (node.getParent() != box && node.getParent() != from && node.getParent() instanceof BoxNode
                        && !emptied.contains(node.getParent())) {
                    emptied.add((BoxNode) node.getParent());
                }
                node.setParent(box);
                if (node == textNode.current()) {
                    break;
                }
                node = node.getPrevNode();
            }
            for (BoxNode line : emptied) {
                line.getParent().remove(line, true);
                line.getTypeset().removePart(line);
            }
            // The line now ends at the cursor (laid again, wider) and the line it took the nodes from
            // starts after it.
            if (from.getLast() != textNode.current()) {
                from.setFirst(textNode.current().getPrevNode());
            } else {
                // All of its nodes came back: the emptied line leaves its paragraph and its group.
                from.getParent().remove(from, true);
                from.getTypeset().removePart(from);
            }
            box.setLast(textNode.current());
            return;
        }
        // Without a previous sibling, a new box is inserted to receive the nodes after the cursor.
        final boolean created = box.getPrevSibling() == null;
        if (created) {
            box.getTypeset().insertPart(box, null, new BoxNode(), true);
        }
        LayoutBox last = box.getLastMark();
        LayoutBox node = last;
        LayoutBox moved = null;
        // Every node from the last mark up to, but not including, the cursor's node is moved to
        // the previous sibling.
        while (node != textNode.current()) {
            node.setParent(box.getPrevSibling());
            moved = node;
            node = node.getNextNode();
        }
        // The line now ends at the cursor and the boxes after it make the next line.
        // A line that already followed (the line is laid again, narrower) keeps its own end.
        if (moved != null) {
            box.getPrevSibling().setFirst(moved);
            if (created) {
                box.getPrevSibling().setLast(last);
            }
            box.setLast(textNode.current());
        }
    }

    /**
     * Walks a copy of the cursor back from candidate toward the first node, looking at each
     * position for a break opportunity. When it finds one it moves candidate there and returns. If
     * it reaches index 0 of the first node with none found, candidate stays where the scan left
     * it.
     */
    private static void splitAtNode(final LayoutBox first, final NodeCursor candidate, final LayoutBox terminating, final boolean adjust) throws Exception {

        final NodeCursor test = new NodeCursor(candidate);
        final LayoutBox last = candidate.current().getPrevNode();
        final LayoutBox firstTest = NodeCursor.findNode(first, first, last, true, false);
        final DocumentStyle s = firstTest.getBlockContainer().getDocumentStyle();
        // The hyphenation scanner exists only when the document style hyphenates and the line held
        // text.
        final HyphenationScanner scanner = s.isHyphenating() && adjust ? new HyphenationScanner(s) : null;
        final boolean h = scanner != null;

        for (;;) {
            // The walk stops at the temporary span; if candidate itself is on it, candidate steps
            // past it.
            if (test.current() == terminating) {
                if (candidate.current() == terminating) {
                    candidate.moveNext();
                }
                return;
            }
            if (test.current().getDisplayType() == 5121) {
                return;
            } else if (test.current().getDisplayType() == 2048) {
                candidate.moveTo(test.current(), true);
                return;
            } else if (test.current().getDisplayType() == 4096) {
                if (test.current() != firstTest) {
                    final LayoutBox node = NodeCursor.findNode(test.current().getNextNode(), firstTest, null, false, false);
                    if (node.getDisplayType() != 5121) {
                        candidate.moveTo(node, true);
                    }
                }
                return;
            } else if (test.current().isTopLevelFlow() == 11799 || test.current().isTopLevelFlow() == 11284 || test.current().isTopLevelFlow() == 11285 || test.current().isTopLevelFlow() == 9217 && test.current().getText().charAt(test.index()) == '-') {
                candidate.moveBy(test.current(), test.index());
                return;
            } else if (test.current().isTopLevelFlow() == 9752) {
                candidate.moveTo(test.current(), false);
                return;
            } else if (h && test.current().isTopLevelFlow() == 9217 && scanner.find(test)) {
                candidate.moveBy(scanner.getNode(), scanner.getIndex());
                return;
            } else if (test.current().isTopLevelFlow() == 25604 && !test.current().getStyleModel().getFrame().isEnabled()) {
                candidate.moveTo(test.current(), true);
                return;
            }
            if ((test.index() == 0) && (test.current() == firstTest)) {
                break;
            }
            test.movePrevious();
        }
    }

    private static void skipHidden(final LayoutBox first) throws Exception {

        LayoutBox node = first;
        // Steps back over the hidden nodes (a field code).
        while (node != null && node.isHidden()) {
            node = node.getPrevItem();
        }
    }

    private static boolean isMovable(final LayoutBox from) throws Exception {

        // Boundaries of fields of type 70 (form text fields) never move, even when their type
        // would allow it.
        return !isTag(from) && ((from.getDisplayType() == 2048 || from.isTopLevelFlow() == 0 || NodeKinds.isBreakType(from.isTopLevelFlow())));
    }

    private static boolean isTag(final LayoutBox node) {

        return node instanceof FieldNode2 && ((FieldNode2) node).getFieldType() == 70;
    }

    private static boolean isBreakClass(final int flags) {

        // Flags are compared as exact values, not bit-tested, so a flags value of 3 does not
        // match.
        return (flags == 2) || (flags == 1024) || (flags == 256) || (flags == 512) || (flags == 4096);
    }

    private static boolean hasSlack(final BoxNode p) throws Exception {

        // True only when the indent is zero or negative and the format allows overhang.
        return (p.getStyleHolder().getIndent().getValue() <= 0.0F) && p.getTypeset().getFormat().allowsOverhang();
    }

    private static boolean isTextGlyph(final LayoutBox box) throws Exception {

        // Text-type nodes count, except MarkerBox instances.
        return NodeKinds.isTextType(box.isTopLevelFlow()) && !(box instanceof MarkerBox);
    }

    private static boolean needsBidi(final LayoutBox node) {

        // Unless the paint target's options ignore bidi, true when either the root's span or the
        // node's own span is right-to-left.
        return !node.getPaintTarget().getOptions().ignoresBidi() && ((BidiText.isRightToLeft(node.getPaintTarget().getRoot().getLayoutContext().getSpan()) || (BidiText.isRightToLeft(node.getLayoutContext().getSpan()))));
    }

    /**
     * Returns the first skippable node taken; the cursor then rests on the first node that is not
     * skippable.
     */
    private LayoutBox takeNode() throws Exception {

        // temp is set only on the first pass, so it keeps the first skipped node while the cursor
        // moves on.
        LayoutBox temp = null;
        do {
            if (temp == null) {
                temp = currentNode();
            }
            iterator.moveTo(currentNode().getPrevNode(), false);
        } while (ItemAligner.isLineBreakItem(currentNode()));
        return temp;
    }

    private LayoutBox currentNode() throws Exception {

        return iterator.current();
    }
}
