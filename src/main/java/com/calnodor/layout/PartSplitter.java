package com.calnodor.layout;

import app.stream.ListUtil;
import app.stream.NodeLookup;
import app.stream.Span;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Spreads the space left in a layout box over its columns and moves the
 * floating frames along with them.
 */
class PartSplitter {
    private LayoutNode layout;
    private int layoutMode;
    private boolean ltr;
    private ArrayList frames;
    private ColumnPart[] columns;

    private PartSplitter(LayoutNode layout){
        this.layout = layout;
        // ltr is the negation of isWithinBounds and only matters for alignment modes 6 and 7 in
        // isShiftable.
        this.ltr = !this.layout.isWithinBounds();
    }

    static void layout(LayoutNode layout) throws Exception {
        new PartSplitter(layout).layout();
    }

    private void layout() throws Exception {
        // An empty layout has no columns, and detectMode reads the first one.
        if (layout.isEmpty()) return;
        columns = layout.collectRange(layout.getHeadFw(), layout.getOtherEnd());
        layoutMode = detectMode();
        // Mode 0 leaves the layout as it is, so frames are gathered only when something will move.
        if (layoutMode != 0) {
            this.frames = collectFrames();
            layoutColumns();
        }
    }

    private int detectMode() {
        int mode = columns[0].sectionOf().getPageSetup().getFlowMode();
        boolean rowMode = mode == 2;
        boolean uniformMode = false;

        if (!rowMode) {
            for (int i = 1; i < columns.length; i++) {
                int cur = columns[i].sectionOf().getPageSetup().getFlowMode();
                rowMode = cur == 2;
                if (rowMode) break;

                // set once two columns differ in mode
                if (uniformMode || mode != cur) {
                    uniformMode = true;
                }
            }
        }

        // Row mode takes precedence over differing modes. It is kept only for a simple row;
        // otherwise nothing is laid out.
        if (rowMode) return isSimpleRow(columns) ? 2 : 0;
        // Columns with differing modes, for example 1 and 3, give mode 0 and are left untouched.
        if (uniformMode) return 0;
        return mode;
    }

    /**
     * False when any column but the last is the row head of its
     * neighbour.
     */
    private static boolean isSimpleRow(ColumnPart[] cols) {
        int count = cols.length;
        // A single column is always simple.
        if (count == 1) return true;

        for (int i = 0; i < cols.length - 1; i++) {
            ColumnPart col = cols[i];
            ColumnPart prev = col.nextInRow();
            if (prev == null) continue;
            if (prev.rowHead() != col) continue;
            return false;
        }

        // Beyond that, the last column must have no earlier non-empty column with its row head.
        return isContinuation(cols[count - 1]);
    }

    private ArrayList collectFrames() {
        ArrayList result = new ArrayList();
        addFrames(result, layout.getStartFloatList(false));
        addFrames(result, layout.getEndFloatList(false));
        return result;
    }

    private static void addFrames(ArrayList dest, ItemList list) {
        if (list == null) return;
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            FloaterBase frame = (FloaterBase) it.next();
            // Only floating frames are measured or moved.
            if (!frame.isFloating()) continue;
            ListUtil.add(dest, frame);
        }
    }

    private ArrayList collectColumns() {
        ArrayList result = new ArrayList();
        for (ColumnPart part : columns) {
            ListUtil.addAll(result, part.rowBoxes());
        }
        return result;
    }

    private void layoutColumns() throws Exception {
        // A single column balances each of its row boxes separately. Otherwise the whole layout is
        // balanced as one.
        if (layoutMode == 2) {
            if (layout.getHeadFw() == layout.getOtherEnd()) {
                ArrayList rows = layout.getHeadFw().rowBoxes();
                for (Iterator it = rows.iterator(); it.hasNext();) {
                    ColumnPart row = (ColumnPart) it.next();
                    balanceSections(new ColumnCellIterator(row));
                }
            }
            else{
                balanceSections(new ColumnCellIterator(layout));
            }
        }
        else {
            distributeSpace(collectColumns());
        }
    }

    /**
     * Moves the columns and the movable frames down by the space left
     * below the lowest column content.
     */
    private void distributeSpace(ArrayList parts) throws Exception {
        int right = 0;
        for (Iterator it = parts.iterator(); it.hasNext(); ) {
            ColumnPart part = (ColumnPart) it.next();
            int need = requiredWidth(part);
            right = Math.max(part.getTop() + need, right);
        }
        // This is the free space below the lowest content. With the other end at top 100 and
        // height 500, and content reaching 450, diff is 150.
        int diff = layout.getOtherEnd().getTop() + layout.getOtherEnd().getHeight() - right;
        // Content only ever moves down, so with no free space nothing moves.
        if (diff <= 0) return;
        
        // Mode 1 moves by half the free space, so the gap splits evenly above and below: 150
        // becomes 75.
        if (layoutMode == 1) diff /= 2; 
        
        for (Iterator it = parts.iterator(); it.hasNext(); ) {
            ColumnPart part = (ColumnPart) it.next();
            part.moveBy(diff);
            if (part.lineNode() != null) {
                // The footnotes and their separator stay at the column's bottom.
                part.lineNode().moveBy(-diff);
                part.lineNode().getPrefixLayout().moveBy(-diff);
            }
        }
        for (Iterator it = frames.iterator(); it.hasNext(); ) {
            FloaterBase frame = (FloaterBase) it.next();
            // Frames that isShiftable rejects stay where they are while the columns move.
            if (!isShiftable(frame)) continue;
            frame.moveBy(diff);
        }
    }

    /**
     * Spreads the free height of a column evenly between its line
     * groups, moving the parts and frames of each group down.
     */
    private void balanceSections(ColumnCellIterator it) throws Exception {
        ArrayList gaps = new ArrayList();
        ArrayList anchors = new ArrayList();

        collectSegments(it, anchors, gaps);
        // With one group or none there is no gap to spread.
        if (anchors.size() <= 1) return;

        int startY = it.getStream().getHeight();
        int height = minRequiredWidth(it);
        // The free height is split into equal steps between groups. With a stream height of 600, a
        // required height of 450 and 4 groups, each step is 50: group i moves 50 * i and the first
        // group stays put. Integer division drops the remainder.
        int offset = (startY - height) / (anchors.size() - 1);
        if (offset <= 0) return;

        for (Iterator gIt = gaps.iterator(); gIt.hasNext();) {
            GapEntry gap = (GapEntry) gIt.next();
            // A frame given no group stays where it is.
            if (gap.isUnassigned()) continue;
            // Each frame moves the same number of steps as the group it was assigned.
            gap.getFrame().moveBy(offset * gap.getAnchorIndex());
        }

        for (int i = 0; i < anchors.size(); i++) {
            ArrayList anchor = (ArrayList) anchors.get(i);
            int y = offset * i;
            for (Iterator part = anchor.iterator(); part.hasNext();) {
                Box box = (Box) part.next();
                box.moveBy(y);
            }
        }
    }

    /**
     * Groups the parts of a column into line groups and assigns each
     * frame the group it moves with.
     */
    private void collectSegments(ColumnCellIterator it,
            ArrayList anchors,
            ArrayList gaps) throws Exception {

        // Frame entries must exist before the loop, because the loop assigns each of them a group
        // index.
        collectOverlaps(it, gaps);
        int overlapLo = maxOverlapEnd(it);
        int anchorEnd = 0;
        ArrayList anchor = null;

        int segIndex = 0;
        for (Iterator t = it.iterator(); t.hasNext();) {
            Part part = (Part) t.next();
            Part prev = part.getPreviousSibling();
            boolean gap = NodeUtil.classifyLevel(part) != 0;

            // Parts with a skip reason join no group and never close one.
            if (gap) continue;
            // A new group opens only after the increment at the loop end closed the previous one.
            // anchorEnd keeps the new group's top.
            if (anchors.size() == segIndex) {
                anchor = new ArrayList();
                ListUtil.add(anchors, anchor);
                anchorEnd = part.getTop();
            }

            ListUtil.add(anchor, part);

            // The current group stays open for a part that is on the same line as its neighbour,
            // follows a continued box, or forms a compact-flow pair of FlowBoxes.
            if (prev != null) {
                if (part.getLine() == prev.getLine()) continue;
                if (prev instanceof BoxNode) {
                    if (((BoxNode) prev).joinsNext()) continue;
                }
                if (isFlowPair() && prev instanceof FlowBox && part instanceof FlowBox) continue;
            }

            int offset = it.offsetOf(part);
            // While the part is above the bottom of a frame crossing the column edges, the group
            // stays open.
            if (offset < overlapLo) continue;

            boolean crossHit = false;
            for (Iterator gIt = gaps.iterator(); gIt.hasNext();) {
                GapEntry gap1 = (GapEntry) gIt.next();
                // A part starting strictly inside a frame does not close the group, so a frame's
                // content is never split across groups.
                if (gap1.getTop() < offset && offset < gap1.getBottom()) {
                    crossHit = true;
                }
                // A frame takes the first group whose top is above the frame's bottom, where the
                // closing part lies below the frame's top. Once assigned, it is never reassigned.
                if (!gap1.isUnassigned()) continue;
                if (gap1.getTop() >= offset) continue;
                if (anchorEnd >= gap1.getBottom()) continue;
                gap1.setAnchorIndex(segIndex);
            }
            if (crossHit) continue;
            segIndex++;
        }
    }

    /**
     * Collects the frames that intersect the column.
     */
    private void collectOverlaps(ColumnCellIterator it, ArrayList gaps) throws Exception {
        Span part = it.getStream();
        for (Iterator it2 = frames.iterator(); it2.hasNext(); ) {
            FloaterBase frame = (FloaterBase) it2.next();
            Span rect = frame.getBounds().getSpan();
            if (!part.intersects(rect)) continue;
            // The column top is stored so the entry reports frame edges relative to the column.
            ListUtil.add(gaps, new GapEntry(frame, part.getTop()));
        }
    }

    /**
     * Returns the lowest bottom, relative to the column top, of the
     * frames crossing the column's edges, or -1 when there is none.
     */
    private int maxOverlapEnd(ColumnCellIterator it) throws Exception {
        Span part = it.getStream();
        int max = -1;

        for (Iterator it2 = frames.iterator(); it2.hasNext(); ) {
            FloaterBase frame = (FloaterBase) it2.next();
            Span rect = frame.getBounds().getSpan();
            // A frame counts only when it spans strictly across either edge of the column span. A
            // frame fully inside does not count.
            boolean topCut = rect.getLeft() < part.getLeft()
                    && part.getLeft() < rect.getRight();
            boolean bottomCut = rect.getLeft() < part.getRight()
                    && part.getRight() < rect.getRight();
            
            if (!topCut && !bottomCut) continue;
            // The result is relative to the column top. The -1 returned when no frame crosses an
            // edge lets every offset from 0 up pass the check in collectSegments.
            max = Math.max(frame.getBounds().getBottom() - it.getStream().getTop(), max);
        }

        return max;
    }

    /**
     * Picks the part to measure from: the following one when the head
     * is a box whose alignment calls for it.
     */
    private Part pickAnchor(Part head, Part self) throws Exception {
        BoxNode box = NodeLookup.castOrNull(head, BoxNode.class);
        if (box == null) return head;
        int vAlign = box.getFormat().getVerticalAlignment();
        // For a box aligned away from the top, the part after it is measured instead. That part
        // may be null, which callers measure as 0.
        if (NodeKinds.isNonTopAlignment(vAlign)) return self;
        return head;
    }

    private int minRequiredWidth(ColumnCellIterator it) throws Exception {
        // The last visible part: its bottom is the text's.
        Part head = it.findLastVisiblePart();
        Part self = it.partAfter(head);
        Part anchor = pickAnchor(head, self);

        int start = anchor == null ? 0 : anchor.getBottom();
        // The footnotes of the part's column stand at its bottom, under their separator: the text needs the room below them too.
        ColumnPart column = head == null ? null : NodeLookup.castOrNull(head.getParent(), ColumnPart.class);
        if (column != null && column.lineNode() != null) start += column.getRightMargin() - column.lineNode().getPrefixLayout().getTop();
        // Frame bottoms are absolute, so the column top is subtracted. With no intersecting frame
        // this is negative and start wins.
        int end = maxRightEdge(it.getStream()) - it.getStream().getTop();
        return Math.max(start, end);
    }

    private int requiredWidth(ColumnPart part) throws Exception {
        // A column with no parts of its own needs no room (ColumnPart.isEmpty asks the whole row).
        if (part.getFirst() == null) return 0;
        Part head = part.getFirst();
        // The column's last part (its parts run down along getNextSibling): its bottom is the text's.
        while (head.getNextSibling() != null) head = head.getNextSibling();
        Part self = head.getNextSibling();
        Part anchor = pickAnchor(head, self);

        int start = anchor == null ? 0 : anchor.getBottom();
        // The column's footnotes stand at its bottom, under their separator: the text needs the room below them too.
        if (part.lineNode() != null) start += part.getRightMargin() - part.lineNode().getPrefixLayout().getTop();
        Span rect = buildRect(part, part.getBottom());
        int end = maxRightEdge(rect) - rect.getTop();
        return Math.max(start, end);
    }

    private int maxRightEdge(Span range) throws Exception {
        int max = 0;
        for (Iterator it2 = frames.iterator(); it2.hasNext(); ) {
            FloaterBase frame = (FloaterBase) it2.next();
            Span rect = frame.getBounds().getSpan();

            if (!range.intersects(rect)) continue;
            max = Math.max(max, frame.getBounds().getBottom());
        }
        return max;
    }

    static Span buildRect(ColumnPart part, int bottom) throws Exception {
        ColumnPart head = part.rowHead();
        ColumnPart prev = part.prevInRow();
        // The span starts at the right edge of the previous column in the row when that column shares
        // the row head, otherwise at 0.
        int left = prev != null && prev.rowHead() == head ? prev.getRight() : 0;

        boolean cont = isContinuation(part);
        int right = cont ? part.getGroupEnd().getRight() : part.getRight();
        // Width and height come from the edges: left 0, right 300, top 100 and bottom 400 give a
        // 300 by 300 span.
        return new Span(left, part.getTop(), right - left, bottom - part.getTop());
    }

    /**
     * Returns true when no earlier non-empty column shares this
     * column's row head.
     */
    static boolean isContinuation(ColumnPart part) {
        ColumnPart prev = part.nextInRow();
        // The loop skips back over empty columns that share the row head. The result is true when
        // the walk ends at no column or at one with another row head.
        while (prev != null) {
            if (prev.rowHead() != part.rowHead()) break;
            if (!prev.isEmpty()) break;
            prev = prev.nextInRow();
        }
        return prev == null || prev.rowHead() != part.rowHead();
    }

    private boolean isShiftable(FloaterBase frame) {
        int relTo = frame.getPlacement().getRelativeTo();
        // A frame with reference 0 always moves.
        if (relTo == 0) return true;
        int alignMode = frame.getPlacement().getAlignment();
        // These alignment and reference combinations keep the frame in place. Modes 6 and 7 count
        // only when ltr is set.
        boolean inMargin = alignMode == 5
                || (alignMode == 1 && relTo == 3)
                || (alignMode == 7 && ltr)
                || (alignMode == 6 && ltr);
        return !inMargin;
    }

    private boolean isFlowPair() {
        return layout.getDocument().isCompact();
    }

    /**
     * A frame inside a column, with the index of the line group it
     * moves with.
     */
    private class GapEntry {
        private FloaterBase frame;
        /**
         * Integer.MIN_VALUE marks a frame not yet given a group. assignedShift holds a group
         * index, not a distance.
         */
        private int assignedShift = Integer.MIN_VALUE;
        private int shift;

        public GapEntry(FloaterBase frame, int shift) {
            this.frame = frame;
            this.shift = shift;
        }

        FloaterBase getFrame() {
            return frame;
        }

        int getTop() throws Exception {
            return frame.getBounds().getTop() - shift;
        }

        int getBottom() throws Exception {
            return frame.getBounds().getBottom() - shift;
        }

        int getAnchorIndex() {
            return assignedShift;
        }

        void setAnchorIndex(int shift) {
            this.assignedShift = shift;
        }

        boolean isUnassigned() {
            return assignedShift == Integer.MIN_VALUE;
        }
    }
}
