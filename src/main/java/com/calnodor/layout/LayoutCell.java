/*
 * Models one node of a linked mesh: each cell holds a packed x/y position, links to top, bottom,
 * start and end neighbours, and edge objects for its sides. For border queries a cell reads its
 * own top and start edges, while its bottom and end edges come from the bottom neighbour's top
 * edge and the end neighbour's start edge, so adjacent cells share one edge. The top/bottom chain
 * is kept in increasing x order by insertAtX and insertBeforeX. computeBorderFlags should run
 * after links and edges are set, since it classifies the cell from how those neighbouring edges
 * connect.
 */
package com.calnodor.layout;

import app.stream.PointCodec;

class LayoutCell
{
    /**
     * Packed x/y point, read and written only through PointCodec.
     */
    private long position;
    private Edge topBorder;
    private Edge startBorder;
    private Edge bottomBorder;
    private Edge endBorder;
    private LayoutCell top;
    private LayoutCell bottom;
    private LayoutCell start;
    private LayoutCell end;
    /**
     * Set by computeBorderFlags: 1 or 2 when any corner edges connect, 3 when top pairs with
     * bottom, 4 when start pairs with end, otherwise 0.
     */
    private int layoutKind;
    /**
     * Bit set of sides involved in a corner connection: 0x1 top, 0x2 bottom, 0x4 start, 0x8 end.
     */
    private int borderFlags;
    private int depth;
    
    LayoutCell() {
        super();
        this.position = 0L;
    }
    
    /**
     * Goes round the cell testing each adjacent edge pair; a connecting pair sets both side bits.
     * Opposite edges are compared only when no corner connects. Example: if only top and start
     * connect, borderFlags becomes 0x5 and countActiveBorders returns 2.
     */
    void computeBorderFlags() throws Exception {
        boolean crossed = false;
        this.borderFlags = 0;
        // Out-parameter for connectsTo, shared by all four calls; crossed keeps only the value
        // from the last pair that connected, which chooses kind 2 over kind 1.
        final boolean[] result = { false };
        if (this.getTopBorder().connectsTo(this.getStartBorder(), result)) {
            this.borderFlags |= 0x1;
            this.borderFlags |= 0x4;
            crossed = result[0];
        }
        if (this.getStartBorder().connectsTo(this.getBottomBorder(), result)) {
            this.borderFlags |= 0x4;
            this.borderFlags |= 0x2;
            crossed = result[0];
        }
        if (this.getBottomBorder().connectsTo(this.getEndBorder(), result)) {
            this.borderFlags |= 0x2;
            this.borderFlags |= 0x8;
            crossed = result[0];
        }
        if (this.getEndBorder().connectsTo(this.getTopBorder(), result)) {
            this.borderFlags |= 0x8;
            this.borderFlags |= 0x1;
            crossed = result[0];
        }
        if (this.borderFlags != 0) {
            this.layoutKind = (crossed ? 2 : 1);
        }
        else if (this.getTopBorder().pairsWith(this.getBottomBorder())) {
            this.layoutKind = 3;
        }
        else if (this.getStartBorder().pairsWith(this.getEndBorder())) {
            this.layoutKind = 4;
        }
        else {
            this.layoutKind = 0;
        }
    }
    
    long getPosition() {
        return this.position;
    }
    
    void setPosition(final long position) {
        this.position = position;
    }
    
    boolean hasNoTop() {
        return this.top == null;
    }
    
    boolean hasNoBottom() {
        return this.bottom == null;
    }
    
    boolean hasNoStart() {
        return this.start == null;
    }
    
    boolean hasNoEnd() {
        return this.end == null;
    }
    
    /**
     * A cell with no top neighbour reports Edge.NONE even if topBorder was set.
     */
    Edge getTopBorder() {
        if (this.hasNoTop()) {
            return Edge.NONE;
        }
        return this.topBorder;
    }
    
    void setTopBorder(final Edge topBorder) {
        this.topBorder = topBorder;
    }
    
    /**
     * Uses the shared edge stored on the bottom neighbour, not the bottomBorder field.
     */
    Edge getBottomBorder() {
        if (this.hasNoBottom()) {
            return Edge.NONE;
        }
        return this.bottom.getTopBorder();
    }
    
    Edge getStartBorder() {
        if (this.hasNoStart()) {
            return Edge.NONE;
        }
        return this.startBorder;
    }
    
    void setStartBorder(final Edge startBorder) {
        this.startBorder = startBorder;
    }
    
    Edge getEndBorder() {
        if (this.hasNoEnd()) {
            return Edge.NONE;
        }
        return this.end.getStartBorder();
    }
    
    void setBottomBorder(final Edge bottomBorder) {
        this.bottomBorder = bottomBorder;
    }
    
    /**
     * Only this getter and getOuterEnd read the stored bottomBorder and endBorder fields; the
     * result is suppressed when a link is missing or the start neighbour's depth is 1 or 2.
     */
    Edge getOuterBottom() {
        if (this.hasNoStart() || this.hasNoBottom() || this.getStart().getDepth() == 1 || this.getStart().getDepth() == 2) {
            return Edge.NONE;
        }
        return this.bottomBorder;
    }
    
    void setEndBorder(final Edge endBorder) {
        this.endBorder = endBorder;
    }
    
    /**
     * Suppressed when the end or bottom link is missing or this cell's own depth is 2 or 3.
     */
    Edge getOuterEnd() {
        if (this.hasNoEnd() || this.hasNoBottom() || this.getDepth() == 3 || this.getDepth() == 2) {
            return Edge.NONE;
        }
        return this.endBorder;
    }
    
    LayoutCell getTop() {
        return this.top;
    }
    
    void setTop(final LayoutCell top) {
        this.top = top;
    }
    
    LayoutCell getBottom() {
        return this.bottom;
    }
    
    void setBottom(final LayoutCell bottom) {
        this.bottom = bottom;
    }
    
    LayoutCell getStart() {
        return this.start;
    }
    
    void setStart(final LayoutCell start) {
        this.start = start;
    }
    
    LayoutCell getEnd() {
        return this.end;
    }
    
    void setEnd(final LayoutCell end) {
        this.end = end;
    }
    
    /**
     * Skips start neighbours whose depth is 2 or 3, then steps to that cell's bottom; null if the
     * walk runs off the chain.
     */
    LayoutCell findAboveCell() {
        LayoutCell cell;
        for (cell = this.getStart(); cell != null && (cell.getDepth() == 2 || cell.getDepth() == 3); cell = cell.getStart()) {}
        return (cell == null) ? null : cell.getBottom();
    }
    
    /**
     * Unlike findAboveCell, the walk starts at this cell itself and skips depth 1 or 2 along end
     * links, then returns the bottom of the next end neighbour.
     */
    LayoutCell findBelowCell() {
        LayoutCell cell;
        for (cell = this; cell != null && (cell.getDepth() == 2 || cell.getDepth() == 1); cell = cell.getEnd()) {}
        return (cell != null && cell.getEnd() != null) ? cell.getEnd().getBottom() : null;
    }
    
    boolean isKindTwo() {
        return this.layoutKind == 2;
    }
    
    boolean isKindThree() {
        return this.layoutKind == 3;
    }
    
    boolean isKindFour() {
        return this.layoutKind == 4;
    }
    
    boolean isStacked() {
        return this.layoutKind == 1 || this.layoutKind == 2;
    }
    
    int countActiveBorders() {
        if (!this.isStacked()) {
            return 0;
        }
        int count = 0;
        if (this.hasTopFlag()) {
            ++count;
        }
        if (this.hasStartFlag()) {
            ++count;
        }
        if (this.hasBottomFlag()) {
            ++count;
        }
        if (this.hasEndFlag()) {
            ++count;
        }
        return count;
    }
    
    boolean hasTopFlag() {
        return (this.borderFlags & 0x1) != 0x0;
    }
    
    boolean hasStartFlag() {
        return (this.borderFlags & 0x4) != 0x0;
    }
    
    boolean hasBottomFlag() {
        return (this.borderFlags & 0x2) != 0x0;
    }
    
    boolean hasEndFlag() {
        return (this.borderFlags & 0x8) != 0x0;
    }
    
    /**
     * Unpacks, offsets and repacks this cell's point only; linked cells keep their positions.
     */
    void shift(final float dx, final float dy) {
        this.position = PointCodec.pack(PointCodec.getX(this.position) + dx, PointCodec.getY(this.position) + dy);
    }
    
    /**
     * Splices a new cell after this one at the same y, only when x lies strictly between this x
     * and the bottom neighbour's x. Example: this at x=2, bottom at x=5: insertAtX(3) links 2 -> 3
     * -> 5, while insertAtX(5) or insertAtX(2) returns null.
     */
    LayoutCell insertAtX(final float x) {
        final LayoutCell bottom = this.getBottom();
        if (!(PointCodec.getX(this.getPosition()) < x && (this.hasNoBottom() || x < PointCodec.getX(bottom.getPosition())))) {
            return null;
        }
        final LayoutCell layoutCell = new LayoutCell();
        layoutCell.setPosition(PointCodec.pack(x, PointCodec.getY(this.getPosition())));
        this.setBottom(layoutCell);
        layoutCell.setTop(this);
        if (bottom != null) {
            layoutCell.setBottom(bottom);
            bottom.setTop(layoutCell);
        }
        return layoutCell;
    }
    
    /**
     * With a top neighbour this delegates to it, so the new cell lands between top and this;
     * otherwise a new head is added only when x is below this x.
     */
    LayoutCell insertBeforeX(final float x) {
        if (!this.hasNoTop()) {
            return this.getTop().insertAtX(x);
        }
        if (!(x < PointCodec.getX(this.getPosition()))) {
            return null;
        }
        final LayoutCell layoutCell = new LayoutCell();
        layoutCell.setPosition(PointCodec.pack(x, PointCodec.getY(this.getPosition())));
        this.setTop(layoutCell);
        layoutCell.setBottom(this);
        return layoutCell;
    }
    
    /**
     * Follows top links to the cell that has no top neighbour, the head of the x-ordered chain.
     */
    LayoutCell findRoot() {
        LayoutCell top = this;
        do {
            final LayoutCell previous = top;
            top = top.getTop();
            if (top == null) {
                return previous;
            }
        } while (top != null);
        return null;
    }
    
    int getDepth() {
        return this.depth;
    }
    
    void setDepth(final int depth) {
        this.depth = depth;
    }
}
