/*
 * Fits layout frames to a width limit and reconnects the line frames around them. arrange detaches
 * a frame's following parts through arrangeChildren, which climbs to the previous line from
 * findPrevLine and arranges that line again. findPrevLine compares two walks over the first
 * context's frames; when they collect different counts, splitLine narrows a frame with
 * arrangeRange, whose part scan picks a break and splits the section there. Frames are hidden
 * while they are reworked and shown again afterwards.
 */
package com.calnodor.layout;

import app.stream.ListUtil;
import java.util.ArrayList;

class Arranger {

    static void arrange(final LayoutFrame container, final boolean direction) throws Exception {
        container.applyLayoutBounds(!direction);
        arrangeChildren(container);
        if (!container.isFirst()) {
            new LayoutCursor().run(container, 1073741823, true, false);
        }
        container.setVisible(true);
    }

    static void arrangeChildren(final LayoutFrame container) throws Exception {
        container.clearExtra();
        // Empty next parts are removed from both parent and holder. Otherwise the container's
        // children are detached, after any trailing flow box (flag 8) has reset its children.
        while (null != container.getNextPart()) {
            if (container.getNextPart().isFirst()) {
                container.nextSibling.getParent().remove(container.nextSibling, true);
                container.nextSibling.getHolder().removeChild(container.nextSibling);
            } else {
                if (!container.isFirst() && container.getLast().getFlags() == 8) {
                    LayoutPass.resetChildren((FlowBox) container.getLast());
                }
                container.detachAll();
            }
        }
        // Contexts at position 0 or 1 stop here; only later positions go on to the previous line.
        if (container.getLayoutContext().getPosition() == 0 || container.getLayoutContext().getPosition() == 1) {
            return;
        }
        // The previous line's frame stays hidden while that line is rearranged, and the line is
        // arranged again only when it shares this frame's grandparent.
        final LayoutFrame parent = findPrevLine(container, false);
        if (null != parent) {
            parent.getFrame().setHidden(true);
            arrangeChildren(parent);
            if (parent.getParent().getParent() == container.getParent().getParent()) {
                arrange(parent, false);
            }
            parent.getFrame().setHidden(false);
        }
    }

    /**
     * The new iterator frame is inserted before any scan. The scan runs only when the section is
     * not isFirst, is not collapsed and is wider than limit, so a section that fits gets the
     * iterator but no split.
     */
    static void arrangeRange(final LayoutFrame section, final int limit, final int overflow) throws Exception {
        section.setHidden(true);
        section.mapState(0);
        LayoutFrame iterator = new LayoutFrame();
        section.getLayoutContext().insertPart(section, null, iterator, true);
        if (!section.isFirst() && !section.isCollapsed() && limit < FrameMetrics.computeFlowWidth(section)) {
            arrangeFrom(section, limit, overflow, iterator);
        }
        section.setHidden(false);
    }

    /**
     * Walks the parts until one does not fit in limit, then splits the section before that break
     * part. Each fitting part overwrites correction, so only the last fitting part counts.
     */
    private static void arrangeFrom(LayoutFrame section, final int limit, final int overflow, final LayoutFrame iterator) throws Exception {
        Part part = section.getFirst();
        final boolean isSpan = section.getLayoutContext().getSectionProps().getSpan();
        section.mapState(0);
        int correction = 0;
        while (null != part) {
            int margin = 0;
            // A flow box with column attributes is taken whole: if its total fits, the walk jumps
            // past its last part; otherwise findBreakInBox picks the break.
            if (part.getFlags() == 8 && ((FlowBox) part).getAttrs() != null) {
                final ColumnBox2 css = (ColumnBox2) ((FlowBox) part).getAttrs();
                correction = 0;
                if (css.getMetrics().getTotal() <= limit) {
                    part = css.getLastPart().getNextSibling();
                    continue;
                }
                part = findBreakInBox(css, limit);
                break;
            }
            // In a span section a box may exceed limit by its ascent minus its wrap height. Ascent
            // 40 and wrap height 10 give margin 30, so size 120 against limit 100 fits (120 - 30 =
            // 90) and leaves correction 20.
            if (isSpan && part.getFlags() == 32) {
                final BoxNode box = (BoxNode) part;
                margin = box.getAscent() - box.getWrapHeight();
            }
            final int size = part.getDescent() + part.getRightMargin() + overflow;
            if (size - margin > limit) {
                part = findBreak(part, limit);
                break;
            }
            correction = size - limit;
            part = part.getNextSibling();
        }
        if (correction > 0) {
            section.mapState(correction);
        }
        if (part != null && !part.isFirstChild()) {
            section.splitAt(part, iterator);
        }
        applyIndent(limit, section, iterator);
    }

    /**
     * The cursor pass runs only for an existing, empty exclusion list; a null list skips it, as a
     * non-empty one does.
     */
    private static void applyIndent(final int limit, final LayoutFrame section, final LayoutFrame iterator) throws Exception {
        final ExclusionList exclusions = section.ensureExclusions(false);
        if (exclusions != null && exclusions.isEmpty()) {
            new LayoutCursor().run(section, limit, true, false);
        }
        final ExclusionList indent = section.findLineAncestor().getLineCache(false);
        if (indent != null) {
            indent.removeSkipped(iterator);
        }
    }

    /**
     * Returns the part to split before. Returning the next sibling for a first child keeps that
     * child in the section, since arrangeFrom never splits at a first child.
     */
    private static Part findBreak(final Part item, final int limit) throws Exception {
        final FlowBox inline = (item instanceof FlowBox) ? ((FlowBox) item) : null;
        // The flow-box rules apply unless the block's style is isLeft and the cached maximum width
        // exceeds limit minus padding.
        if (null != inline && (!inline.getBlock().getStyle().isLeft() || inline.getMaxWidthCached() <= limit - inline.getPadding())) {
            if (inline.getMinWidthCached() > limit - inline.getPadding() && !item.isFirstChild()) {
                return item;
            }
            Part result = item;
            // A positive height at the reduced width means the content wraps, so the break moves
            // to the part it continues.
            if (0 < LayoutPass.computeHeight(inline, limit - inline.getPadding())) {
                result = inline.prevPart();
            } else if (inline.isFirstChild()) {
                result = item.getNextSibling();
            }
            return result;
        }
        return item.isFirstChild() ? item.getNextSibling() : item;
    }

    /**
     * Breaks before the box's first part when the position is kind 2 with a negative offset, when
     * the box is no overflow candidate, or when it does not fit at limit minus its metrics value.
     * If that first part is a first child, the break moves after the box. Otherwise the bounds are
     * recorded and the break falls after the box's last part.
     */
    private static Part findBreakInBox(final ColumnBox2 column, final int limit) throws Exception {
        final boolean notLast = column.getPosition().getKind() == 2 && column.getPosition().getOffset() < 0;
        final int wrap = limit - column.getMetrics().getValue();
        Part agent;
        if (notLast || !column.isOverflowCandidate() || !column.fitsAt(wrap)) {
            agent = (column.getFirstPart().isFirstChild() ? column.getLastPart().getNextSibling() : column.getFirstPart());
        } else {
            column.recordBounds();
            agent = column.getLastPart().getNextSibling();
        }
        return agent;
    }

    /**
     * Only the found frame is returned. With prev false no line is split, so the result is null
     * whenever the two walks collect different counts.
     */
    static LayoutFrame findPrevLine(final LayoutFrame iterator, final boolean prev) throws Exception {
        LayoutFrame found = null;
        LayoutFrame last = null;
        final LayoutFrame[] foundRef = {found};
        final LayoutFrame[] lastRef = {last};
        findLines(iterator, prev, foundRef, lastRef);
        found = foundRef[0];
        last = lastRef[0];
        return found;
    }

    /**
     * Returns the first context from iterator onward, following getNext, whose section properties
     * are section by identity, or null at the end of the chain.
     */
    static LayoutContext findFrame(LayoutContext iterator, final BlockContainer section) {
        while (null != iterator) {
            if (iterator.getSectionProps() == section) {
                return iterator;
            }
            iterator = iterator.getNext();
        }
        return null;
    }

    /**
     * When the counts are equal, the last frame of each list is returned. Otherwise lastRef gets
     * the last end frame; with split set, each end frame beyond the start list's length is split,
     * and foundRef keeps the result of the last split. The first context needs a start frame,
     * since both lists are read at their last index.
     */
    static void findLines(final LayoutFrame iterator, final boolean split, final LayoutFrame[] foundRef, final LayoutFrame[] lastRef) throws Exception {
        ArrayList startList = null;
        ArrayList endList = null;
        final ArrayList[] startRef = {startList};
        final ArrayList[] endRef = {endList};
        collectLines(iterator, startRef, endRef);
        startList = startRef[0];
        endList = endRef[0];
        if (startList.size() == endList.size()) {
            foundRef[0] = (LayoutFrame) startList.get(startList.size() - 1);
            lastRef[0] = (LayoutFrame) endList.get(endList.size() - 1);
            return;
        }
        lastRef[0] = (LayoutFrame) endList.get(endList.size() - 1);
        foundRef[0] = null;
        if (!split) {
            return;
        }
        for (int i = startList.size(); i < endList.size(); ++i) {
            foundRef[0] = splitLine((LayoutFrame) endList.get(i));
        }
    }

    /**
     * matchBox follows getNextPart while current follows nextFrame, skipping frames whose parent's
     * parent is the parent of the box of the frame it left. Where the two cursors differ, matchBox
     * takes current's parent. Both lists grow in step until one cursor runs out, and the walk ends
     * when either cursor reaches iterator. If iterator is met during a skip, it is not added.
     */
    private static void collectLines(final LayoutFrame iterator, final ArrayList[] startRef, final ArrayList[] endRef) {
        startRef[0] = new ArrayList();
        endRef[0] = new ArrayList();
        LayoutFrame matchBox = iterator.getLayoutContext().getFirstContext().getStartFrame();
        LayoutFrame current = matchBox;
        while (null != matchBox || null != current) {
            if (null != matchBox && null != current && matchBox.getFrame() != current.getFrame()) {
                matchBox.setParent(current.getParent());
            }
            if (null != matchBox) {
                ListUtil.add(startRef[0], matchBox);
            }
            if (null != current) {
                ListUtil.add(endRef[0], current);
            }
            if (iterator == matchBox || iterator == current) {
                break;
            }
            if (null != matchBox) {
                matchBox = matchBox.getNextPart();
            }
            if (null != current) {
                final FlowBox inline = current.getFrame();
                // skip frames whose boxes stay within the same grandparent
                while (null != (current = nextFrame(current)) && inline.getParent() == current.getParent().getParent()) {
                    if (iterator == current) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * The part after the first frame is read only after arrangeRange, so it reflects the split.
     * That part is arranged and moved into frame's box; before that, it stops being its parent's
     * last child when it was one.
     */
    private static LayoutFrame splitLine(final LayoutFrame frame) throws Exception {
        final LayoutContext context = frame.getLayoutContext().getFirstContext();
        final LayoutFrame current = context.getFirstFrame();
        final FlowBox inlineBox = current.getFrame();
        // The width is limited both by the parent's height less the row's margins and by the
        // part of the frame's content that its merged rows on this page hold.
        final int width = Math.min(inlineBox.getParent().getHeight() - inlineBox.getPadding(), FrameMetrics.computeMinimumWidth(current, true));
        final FlowBox lastBox = (FlowBox) current.getLayoutContext().getBoxOf(current);
        final FlowBox breakInline = (FlowBox) frame.getFrame().prevBox();
        // The margin end of the box before frame's own box becomes the overflow that arrangeFrom
        // adds to each part's size.
        arrangeRange(current, width, breakInline.getMarginEnd());
        // The last box, the frame's own row when no other row of the run stands on its page, is
        // hidden after the range arrangement (which splits no frame whose row is hidden); it stays
        // hidden during the relayout, and is shown again afterwards.
        lastBox.setHidden(true);
        final LayoutFrame previous = current.getNextPart();
        breakInline.updateBaseline();
        relayout(context, breakInline);
        lastBox.setHidden(false);
        if (previous.isLastChild()) {
            previous.getParent().setLast(previous.getPreviousSibling());
        }
        arrange(previous, false);
        previous.moveInto(frame.getFrame());
        return previous;
    }

    /**
     * Neither loop checks for an end, so a context whose section properties are line's block, and
     * a frame in it whose box is line, must follow section.
     */
    private static void relayout(final LayoutContext section, final FlowBox line) throws Exception {
        LayoutContext container;
        for (container = section; container.getSectionProps() != line.getBlock(); container = container.getNext()) {
        }
        LayoutFrame frame;
        for (frame = container.getFirstChildFrame(); frame.getFrame() != line; frame = frame.getNextPart()) {
        }
        LayoutPass.layoutBox(frame, 0, true, false);
    }

    /**
     * The next frame in walking order. It steps to the next part inside the section, or jumps
     * to the next context's start frame when the frame belongs to another block or the context
     * runs out.
     */
    private static LayoutFrame nextFrame(final LayoutFrame previous) {
        if (previous.getFrame().getBlock() == previous.getLayoutContext().getSectionProps()) {
            if (null == previous.getNextPart()) {
                return (null == previous.getLayoutContext().getNext()) ? null : previous.getLayoutContext().getNext().getStartFrame();
            }
            // In a position-1 context, a next part that belongs to another block is not followed;
            // the walk jumps to the next context's start frame instead.
            if (previous.getLayoutContext().getPosition() == 1 && previous.getNextPart().getFrame().getBlock() != previous.getLayoutContext().getSectionProps()) {
                return previous.getLayoutContext().getNext().getStartFrame();
            }
            return previous.getNextPart();
        }
        else {
            return previous.getLayoutContext().getNext().getStartFrame();
        }
    }
}
