/*
 * Builds and lays out a floater over a run of parts found from a typeset box, sizing it by laying
 * the run out at a trial width. createColumnFloater finds the run's first and last items and the
 * owning box, and returns null when any lookup fails. performLayout sets start and end as the
 * float's width and height, with their roles changed when getPlacementSign is nonzero. It then
 * derives the border offsets, grows the last node's extent to cover the height and realigns the
 * boxes. computeBasePosition and applyMargins later read these fields through the FloaterBase
 * position caches, and applyToLayout registers the floater in its line's end floats.
 */
package com.calnodor.layout;

import app.stream.Codes;
import stream.ObjectUtil;
import stream.Units;

class ColumnFloater extends FloaterBase {
    /**
     * Returned by getDefaultGap; 72.0 is converted by Codes.toUnits once, when the class loads.
     */
    private static int defaultGap = Codes.toUnits(72.0);

    static ColumnFloater createColumnFloater(Part node) {
        // Nodes whose classified level is zero or below get no floater.
        if (NodeUtil.classifyLevel(node) <= 0) {
            return null;
        }
        LayoutBox2 box = null;
        if (node instanceof FlowBox) {
            // For a flow box the owning box is the owner tag of its block's owner context; a null
            // here ends with null below.
            box = NodeUtil.findOwnerTag(((FlowBox) node).getBlock().getOwnerContext());
        } else if (node instanceof BoxNode) {
            box = ((BoxNode) node).getTypeset();
        }
        if (box == null) {
            return null;
        }
        Part last = NodeUtil.rootEndItem(box);
        Part first = NodeUtil.rootStartItem(box);
        // When the run starts with a flow box, the owning box is looked up again from the
        // attributes two parents above that box's flag-8 ancestor, replacing the one found above.
        if (first instanceof FlowBox) {
            box = NodeUtil.findOwnerTag((LayoutContext2) first.findAncestor(8).getAttributes().getParent().getParent());
        }

        if (box == null) {
            return null;
        }
        return new ColumnFloater(box, first, last);
    }

    private ColumnFloater(LayoutBox2 source, Part firstNode, Part lastNode) {
        // The float style of the box's style becomes the params that getParams returns;
        // markIfEligible reads the first node and the impact type, so it runs after super.
        super(source, source.getStyle().getFloatStyle(), firstNode, lastNode);
        markIfEligible();
    }

    @Override
    void performLayout() throws Exception {
        // A positive clear mode is the trial width; otherwise the parent group's current width is
        // used.
        int pos = getParams().getClearMode() > 0 ? getParams().getClearMode() : getFirstNode().getParent().getWidth();
        // computeSpaceNeeded lays the run out at pos first; it returns -1, or Integer.MIN_VALUE
        // when the run has no flow box, when no width can be measured, and then pos is kept as
        // start.
        int spaceNeeded = computeSpaceNeeded(pos);
        start = spaceNeeded < 0 ? pos : spaceNeeded;
        end = computeMaxSize();
        // For directions 1, 3 and 5 a measured width becomes the height (end), and start becomes
        // the run's vertical span from the first node's descent to the last node's trailing
        // extent. Without a measured width the run is marked dirty and laid out again at width
        // end.
        if (getPlacementSign() != 0) {
            if (spaceNeeded >= 0) {
                end = start;
                start = getLastNode().getTrailingExtent() - getFirstNode().getDescent();
            } else {
                computeRelativeBounds();
                layoutNodes(end);
            }
        }
        // computeExtents sets offsetX and offsetY, which applyMargins reads; selectLayoutContext
        // then grows the last node and positionNodes realigns the boxes.
        computeExtents();
        computeContainerBounds();
        selectLayoutContext();
        positionNodes();
    }

    @Override
    int getKind() {
        // FloaterBase.copyFrom checks this kind to let a changed last node replace the old one.
        return 21537;
    }

    @Override
    int computeContentOffset() throws Exception {
        // The offset comes from the nearest earlier sibling that is not collapsed: its descent
        // plus its available extent plus the y of the parent's point. With no such sibling, the
        // parent's inner top is used instead.
        for (Part prev = getFirstNode().getPreviousSibling(); prev != null; prev = prev.getPreviousSibling()) {
            if (!NodeUtil.isCollapsed(prev)) {
                return prev.getDescent() +
                        prev.getAvailable() +
                        Units.high(getFirstNode().getParent().getPoint());
            }
        }
        return getFirstNode().getParent().getInnerTop() +
                Units.high(getFirstNode().getParent().getPoint());
    }

    @Override
    protected Bounds3 computeBasePosition() throws Exception {
        // start serves as the width for horizontal alignment and end as the height for vertical
        // alignment.
        int left = computeStart(start);
        if (getParams().getSpanMode() == 1) {
            if (getParams().getWrapMode() == 1) {
                // For span mode 1 with wrap mode 1 the left edge moves left by the right margin
                // but not past 0; e.g. left 100 and right margin 30 give 70, while left 20 gives
                // 0.
                left = Math.max(0, left - getParams().getRightMargin());
            } else if (getParams().getWrapMode() == 3) {
                // Wrap mode 3 moves the edge right by the left margin, capped so a box of width
                // start still ends at the container width.
                left = Math.min(left + getParams().getLeftMargin(),
                        getContainerWidth().getWidth() - start);
            }
        }
        int top = clampToSize(computeEnd(end));
        // adjustPosition lets Positioner move the margin-outset rectangle and shifts this
        // rectangle by the same amount.
        return adjustPosition(new Bounds3(left, top, start, end));
    }

    @Override
    protected Bounds3 applyMargins(Bounds3 rect) {
        // The rectangle is wrapped by the placement with argument 2 and then outset; the border
        // offsets from computeExtents are added to the left and right margins.
        return rect.applyWrap(
                getParams().getPlacement(), 2).outset(
                getParams().getLeftMargin() + offsetX,
                getParams().getTopMargin(),
                getParams().getRightMargin() + offsetY,
                getParams().getBottomMargin());
    }

    /**
     * LayoutNode2 widens a rotated floater's clip by them: the side distances of the
     * frame, its left and right margins.
     */
    int getLeftPadding() {
        return getLeftMargin();
    }

    int getRightPadding() {
        return getRightMargin();
    }

    int getOffsetX() {
        return offsetX;
    }

    int getOffsetY() {
        return offsetY;
    }

    @Override
    int getDefaultGap() {
        return defaultGap;
    }

    @Override
    protected boolean canShiftHorizontally() {
        return true;
    }

    @Override
    void applyToLayout() throws Exception {
        // Registers the floater in the end floats of the first node's line ancestor, whatever its
        // impact type.
        getFirstNode().findLineAncestor().getEndFloats().add(this);
    }

    private void computeContainerBounds() throws Exception {
        for (Part node = getFirstNode(); node != null; node = node.getNextSibling()) {
            FlowBox block = ObjectUtil.castOrNull(node, FlowBox.class);
            if (block != null) {
                node = block.getBlock().getLastBox();
            }
            if (node == getLastNode()) {
                break;
            }
        }
    }

    private void selectLayoutContext() throws Exception {
        // Grows the last node so the run spans the float's height; e.g. end 500, trailing extent
        // 420 and descent 100 give a span of 320, so the extent grows by 180. A shortfall of zero
        // or less changes nothing.
        int pos = getPlacementSign() != 0 ? start : end;
        pos -= getLastNode().getTrailingExtent() - getFirstNode().getDescent();
        if (pos > 0) {
            getLastNode().setExtent(
                    getLastNode().getExtent() + pos);
        }
    }

    private int getPlacementSign() {
        // Only whether the sign is zero is read in this class: directions 1, 3 and 5 change the
        // roles of width and height, and the others keep them.
        switch (getParams().getDirection()) {
            case 1:
                return 1;
            case 3:
                return -1;
            case 5:
                return 1;
            default:
                return 0;
        }
    }

    private void computeExtents() {
        int maxLeft = 0;
        int maxTop = 0;
        int extraLeft = 0;
        int extraTop = 0;
        // The walk over the attributes chain stops at the attributes after the run, taken from the
        // box that ends the last node.
        Part stop = ((Box) getLastNode()).getEndBox();
        // A table row after the run stops the walk at its table (the row's attributes are its own).
        Attributes stopAttr = stop instanceof FlowBox ? ((FlowBox) stop).getBlock().getOwnerContext() : stop == null ? null : stop.getAttributes();
        // The first node's node is its parent group; only a ColumnPart can be a root box.
        Group firstGroup = getFirstNode().getParent();
        // Table borders (kind 8) count only when the first node's group is not a root column part.
        boolean visible = firstGroup instanceof ColumnPart && ((ColumnPart) firstGroup).isRootBox();
        for (Attributes attr = getFirstNode().getAttributes();
             attr != null; attr = attr.getNext()) {
            if (stop != null && attr == stopAttr) {
                break;
            }
            int w;
            int h;
            int xEnd;
            int yEnd;
            switch (attr.getKind()) {
                case 8:
                    if (!visible) {
                        BlockContainer block = (BlockContainer) attr;
                        // For a table, w is the first cell's side-1 border and xEnd is that cell's
                        // left plus w/2; the larger raises extraLeft. The last cell's side-2
                        // border and top raise extraTop the same way.
                        w = block.getFirstCell().getBox().getBorders().getSide(
                                1).getSize();
                        h = block.getLastRow().getLastCell().getBox()
                                .getBorders().getSide(2).getSize();
                        xEnd = block.getFirstCell().getBox().getLeft() + w / 2;
                        yEnd = block.getLastRow().getLastCell().getBox()
                                .getTop() + h / 2;
                        extraLeft = Math.max(extraLeft, Math.max(w, xEnd));
                        extraTop = Math.max(extraTop, Math.max(h, yEnd));
                    }
                    break;
                case 32:
                    w = 0;
                    h = 0;
                    LayoutBox2 box = (LayoutBox2) attr;
                    Borders edge = box.getStyle().getBorders();
                    // A drawable box side adds its border size plus the default border width, less
                    // the style offset; e.g. size 10, default width 2 and offset 4 give 8.
                    if (edge.getSide(1).isDrawable()) {
                        w = edge.getSide(1).getSize() + Border.getDefaultWidth() -
                                box.getStyle().getOffsetX();
                    }
                    if (edge.getSide(2).isDrawable()) {
                        h = edge.getSide(2).getSize() + Border.getDefaultWidth() -
                                box.getStyle().getOffsetY();
                    }
                    maxLeft = Math.max(maxLeft, w);
                    maxTop = Math.max(maxTop, h);
                    break;
                default:
                    // Only kinds 8 and 32 may appear in the chain before the stop; any other kind
                    // aborts layout.
                    throw new IllegalStateException("Unexpected layout type.");
            }
        }
        // The larger of the table and box results is kept for each axis.
        offsetX = Math.max(extraLeft, maxLeft);
        offsetY = Math.max(extraTop, maxTop);
    }

    private int computeSpaceNeeded(int pos) throws Exception {
        layoutNodes(pos);
        boolean isBox = getFirstNode().getType() == 32;
        boolean isLast = getFirstNode() == getLastNode();
        boolean collapse;
        int result;
        // A positive clear mode, or a run that starts with a box but spans more than one node,
        // gives no measured width.
        collapse = getParams().getClearMode() > 0 || (isBox && !isLast);
        if (collapse) {
            return -1;
        } else if (isBox) {
            // A single box measures its base width plus BoxNode.extraWidth and stores the result
            // as the node's width.
            result = getFirstNode().getBaseWidth() +
                    BoxNode.extraWidth((BoxNode) getFirstNode());
            getFirstNode().setWidth(result);
        } else {
            int max = Integer.MIN_VALUE;
            int leftWidth = 0;
            int rightWidth = 0;
            Part stop = getLastNode().getNextSibling();
            for (Part node = getFirstNode(); node != stop; node = node.getNextSibling()) {
                if (node.getType() == 8) {
                    FlowBox block = (FlowBox) node;
                    if (block.isEmptyRun()) {
                        // Only empty runs update the side widths; a later non-empty block keeps
                        // the last values read.
                        // The left/right margins are the block's first/last contexts, measured by FrameMetrics.
                        leftWidth = FrameMetrics.computeLeftWidth(block.getBlock().getFirstContext());
                        rightWidth = FrameMetrics.computeRightWidth(block.getBlock().getLastContext());
                    }
                    int gap = block.getBlock().getGap();
                    // Each flow box contributes its width less its gap and the side widths, and
                    // the largest value wins; e.g. width 500, gap 20 and sides 30 and 40 give 410.
                    max = Math.max(max, block.getWidth() - gap - leftWidth - rightWidth);
                }
            }
            result = max;
        }
        return result;
    }

    private void layoutNodes(int pos) throws Exception {
        // The parent's width is set to pos only while the boxes are placed and marked, and is
        // restored afterwards.
        int savedWidth = getFirstNode().getParent().getWidth();
        getFirstNode().getParent().setWidth(pos);
        Placer placer = new Placer();
        Box lastBox = ((Box) getLastNode()).getEndBox();
        Box box;
        // The end box after the original last node is fixed before the loop, so the walk stops
        // there even though each placed box becomes the new last node.
        for (box = (Box) getFirstNode(); box != lastBox; box = box.getEndBox()) {
            box.setParentBox(getFirstNode().getParent());
            Box current = box;
            current.setAttrs(this);
            // Placement gets an unbounded height, so only the width pos limits it.
            placer.place(current, Integer.MAX_VALUE, true);
            box = placer.getResult();
            setLastNode(box);
        }
        markBoxes();
        getFirstNode().getParent().setWidth(savedWidth);
    }

    private void markBoxes() throws Exception {
        for (Part node = getFirstNode(); node != null; node = node.getNextSibling()) {
            if (node.getType() == 32) {
                // From the first through the last node, boxes whose typeset style has any flag set
                // are aligned in reverse.
                if (((BoxNode) node).getTypeset().getStyle().getFlags() != 0) {
                    ItemAligner.alignItemsReverse((BoxNode) node);
                }
            }
            if (node == getLastNode()) {
                break;
            }
        }
    }

    private void positionNodes() throws Exception {
        for (Part node = getFirstNode(); node != null; node = node.getNextSibling()) {
            if (node.getType() == 32) {
                BoxNode box = (BoxNode) node;
                int savedLeft = box.getWidth();
                int savedParent = box.getParent().getWidth();
                // Each box is aligned with its own width and its parent's width set from the
                // horizontal size (end when the roles change, else start); both widths are then
                // restored.
                int pos = getPlacementSign() != 0 ? end : start;
                box.setWidth(LayoutUtils.computeWidth(box, pos,
                        LayoutUtils.getAvailable(box)));
                box.getParent().setWidth(pos);
                ItemAligner.alignItems(box);
                box.setWidth(savedLeft);
                box.getParent().setWidth(savedParent);

            }
            if (node == getLastNode()) {
                break;
            }
        }
    }

    private int clampToSize(int value) throws Exception {
        // A top that would let the height pass the layout context extent moves up by the excess,
        // but not below 0; e.g. top 700, end 200 and extent 800 give 600.
        int overflow = value + end - getLayoutContext().getExtent();
        if (overflow > 0) {
            value = Math.max(0, value - overflow);
        }
        return value;
    }

    private int computeMaxSize() throws Exception {
        // A positive float mode is the height itself; 0 uses the run's vertical span, and a
        // negative mode is a minimum, e.g. -300 with a span of 250 gives 300. The result is capped
        // at the layout context extent.
        int size = getParams().getFloatMode();
        if (size <= 0) {
            int available = getLastNode().getTrailingExtent() -
                    getFirstNode().getDescent();
            size = size == 0 ? available : Math.max(-size, available);
        }
        return Math.min(size, getLayoutContext().getExtent());
    }

    /**
     * Width and height of the float once performLayout has run; Integer.MIN_VALUE until then.
     */
    private int start = Integer.MIN_VALUE;
    private int end = Integer.MIN_VALUE;
    private int offsetX;
    private int offsetY;
}
