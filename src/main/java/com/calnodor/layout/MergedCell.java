package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Rect;

final class MergedCell extends LayoutView {

	private int mergeType = 0;

	MergedCell(LayoutFrame cell) {
		super(cell);
		initMergeType();
	}

	MergedCell(LayoutFrame leftCell, LayoutFrame rightCell) throws Exception {
		super(leftCell);
		// Type 4 is only set by this constructor; needsBorder treats it like 1, while isMergeEdge
		// excludes it.
		mergeType = 4;
		// The view is shifted back by the right cell's frame offset from the left cell's parent,
		// in points, so the left cell draws in the right cell's coordinate space.
		// The left cell's place in its row, as InlineView draws a cell (its top is its row's top);
		// a head's part gone on (Arranger.splitLine: not its context's start frame) stands at the top of
		// the row it went into.
		setY(leftCell != leftCell.getLayoutContext().getStartFrame() ? 0 : Codes.toPoints(element.getTop() - element.getParent().getTop()));
		setX(getX() - Codes.toPoints(rightCell.getFrame().getLeft() - element.getParent().getLeft()));
		setY(getY() - Codes.toPoints(rightCell.getFrame().getTop() - element.getParent().getTop()));
	}

	@Override
	void accept(Renderer visitor) throws Exception {
		visitor.visitMerged(this);

		if (needsBorder()) {
			layoutParts(visitor, getCell().getFirst());
			layoutFloaters(visitor, getCell().leftExclusions(false));
		}

		visitor.endMerged(this);
	}

	@Override
	Rect getBounds() throws Exception {
		Rect bounds = FrameMetrics.computeLeftRect(getCell());
		// The bounds grow by one unit on each side; a 10x20 cell at (5,5) becomes 12x22 at (4,4),
		// which keeps edges from being clipped by the clip group.
		return new Rect(bounds.getX() - 1, bounds.getY() - 1, bounds.getWidth() + 2, bounds.getHeight() + 2);
	}

	Rect getCellBounds() throws Exception {
		return FrameMetrics.computeLeftRect(getCell());
	}

	boolean isSpanning() {
		return getCell().getLayoutContext().usesAutoWidth();
	}

	FillStyle buildStyle() throws Exception {
		// The cell shading (ElementConverter.buildTable): width = the pattern, start colour = the
		// foreground, end colour = the background.
		BorderStyle holder = getCell().getLayoutContext().getBox().getShading();
		FillStyle style = new FillStyle();
		style.setPattern(holder.getPattern());
		style.setColor(holder.getBackground());
		style.setColor(holder.getForeground());
		return style;
	}

	Rect getOffsetBounds() throws Exception {
		Rect bounds = FrameMetrics.computeLeftRect(getCell());
		return new Rect(bounds.getX() + getX(), bounds.getY() + getY(),
				bounds.getWidth(), bounds.getHeight());
	}

	LayoutFrame getCell() {
		return (LayoutFrame)element;
	}

	int getMergeType() {
		return mergeType;
	}

	boolean needsBorder() {
		return getMergeType() == 1 || getMergeType() == 4;
	}

	boolean isMergeEdge() {
		switch (getMergeType()) {
		case 1:
		case 2:
		case 3:
			return true;
		}

		return false;
	}

	static Edge resolveStyle(LayoutFrame cell,  int side, Edge maybeZeroLength) throws Exception {
		LayoutContext bc = cell.getLayoutContext();

		// A non-null override wins for every side, so paintMergedCell with correctSides forces a
		// hairline on all six sides.
		if (maybeZeroLength != null)
			return maybeZeroLength;
		Borders borders = bc.getBox().getBorders();
		// Sides 0 and 3 are resolved against the cell itself, while every other side is read
		// directly from the box borders.
		if (side != 3 && side != 0)
			return ShapeConverter.buildSpacing(borders.getSide(side));
		else
			return ShapeConverter.buildSpacing(cell.getLayoutContext().getBox().getBorders().resolveSide(side, cell));
	}

	static Rect computeBounds(LayoutFrame cell) throws Exception {
		Rect rightR = FrameMetrics.computeRightRect(cell);

		InlineView cr = new InlineView (cell.getFrame());
		float pw = Codes.toPoints(cell.getLeft()) + cr.getX();
		float pt = Codes.toPoints(cell.getTopInset()) + cr.getY();
		return new Rect(rightR.getX() + pw, rightR.getY() + pt, rightR.getWidth(), rightR.getHeight());
	}

	private void initMergeType() {
		// Position 0 always gives type 1 and position 3 always gives type 3; positions 1 and 2
		// depend on whether the parent is the last child. Any other position throws.
		switch (getCell().getLayoutContext().getPosition()) {
		case 0:
			mergeType = 1;
			break;
		case 1:
			mergeType = getCell().getParent().isLastChild() ? 1 : 2;
			break;
		case 2:
			mergeType = getCell().getParent().isLastChild() ? 3 : 2;
			break;
		case 3:
			mergeType = 3;
			break;
		default:
			throw new IllegalStateException("Unexpected cell merge type.");
		}
	}
}
