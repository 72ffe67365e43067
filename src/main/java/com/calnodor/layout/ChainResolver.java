/*
 * An abstract editor that keeps its two child parts in its own fields and looks for a matching
 * positioned element in neighbouring columns through the subclass's findMatch. findBoth searches
 * with nextBoxForward first, and with nextBoxBackward only when nothing was found or force is set.
 */
package com.calnodor.layout;

abstract class ChainResolver extends EditorBase {

	private Part left;
	private Part right;

	ChainResolver(DocumentLayout2 layout) {
		super(layout);
	}

	@Override
	LayoutBox2 createTag(BreakBox mb) throws Exception { return createSingle(mb); }

	@Override Part getFirstChild() { return left; }
	@Override void setFirstChild(Part part) { left = part; }
	@Override Part getLastChild() { return right; }
	@Override void setLastChild(Part part) { right = part; }

	@Override
	Group getChildLayout(Part parent) {
		// Children are held directly in left and right, so there is no child layout and every call
		// fails.
		throw new IllegalStateException();
	}

	abstract PositionedElement findMatch(ColumnPart column, boolean force) throws Exception;
	abstract void addMatch(ColumnPart column, PositionedElement match);

	PositionedElement[] findBoth(ColumnPart column, boolean force) throws Exception {
		PositionedElement[] elements = new PositionedElement[2];

		elements[0] = findBefore(column);
		// Slot 1 stays null when the forward search found a match and force is false.
		if (elements[0] == null || force) elements[1] = findAfter(column);

		return elements;
	}

	private PositionedElement findBefore(ColumnPart column) throws Exception {
		PositionedElement entry = null;

		// The walk begins at the neighbour, so the given column itself is never tested, and
		// findMatch is always called with force false.
		for (ColumnPart cp = column.nextBoxForward();
				 entry == null && cp != null;
				 cp = cp.nextBoxForward()) entry = findMatch(cp, false);

		return entry;
	}

	private PositionedElement findAfter(ColumnPart column) throws Exception {
		PositionedElement entry = null;

		for (ColumnPart cp = column.nextBoxBackward();
				 entry == null && cp != null;
				 cp = cp.nextBoxBackward()) entry = findMatch(cp, false);

		return entry;
	}
}
