/*
 * Checks run in a fixed order and the first that applies picks the code: attachment to a parent
 * not of kind 16, fitting within bottom, replaced inline, fitting on the line, needing a wrap,
 * then two checks of the next box. resolveKind and needsWrap handle the deeper cases.
 */
package com.calnodor.layout;

// Chooses a wrap mode code for a box from its heights, its neighbours and its marks.
class ValueResolver {
	static int resolveMode(BoxNode node, int bottom, boolean wrapAtMargins) throws Exception {
		int parentType = node.getParent().getKind();
		if (parentType != 16 && node.isAttachedTo(node.getParent()))
			return 6;

		// For example, wrap height 300, next height 200 and bottom 400: the larger value, 300,
		// fits, so the kind of the previous mark decides.
		if (Math.max(node.getWrapHeight(), node.getNextHeight()) <= bottom)
			return resolveKind(node);

		if (node.isReplacedInline())
			return 3;

		if (node.fitsOnLine()) {
			return 21779 == node.findNextMark().isTopLevelFlow() ? 3 : 4;
		}
		
		if (node.getWrapHeight() > bottom && ValueResolver.needsWrap(node, wrapAtMargins)) {
			return 5;
		}
	
		if (ValueResolver.isAdjacentMatch(node, false))
			return 7;
		
		if (ValueResolver.isAdjacentMatch(node, true))
			return 8;
		
		return 3;
	}

	private static int resolveKind(BoxNode node) throws Exception {
		LayoutBox previous = node.findPrevMark();
		switch (previous.isTopLevelFlow()) {
		case 10528:
			throw new IllegalStateException();
		case 21537:
			if (node.endsWithHyphen() && node.getSection().isSplittable())
				return isAdjacentMatch(node, false) ? 7 : 4;
			break;
		case 21577:
		case 21586:
		case 21595:
		case 21639:
			return 2;
		case 21779:
			if (!node.getSection().isSplittable())
				break;
			return 3;
		case 21788:
			if (!node.getSection().isSplittable())
				break;
			return 4;
		case 21857:
		case 21858:
		case 21859:
		case 21860:
		case 21861:
			if (!node.getSection().isSplittable() && !node.isActive())
				break;
			return 2;
		}
		// Kinds not listed, and listed ones whose section check breaks out of the switch, fall
		// back to 1.
		return 1;
	}

	static boolean needsWrap(Part node, boolean wrapAtMargins) throws Exception {
		if (node.getFlags() == 32)
			node = ((BoxNode)node).findLastInLine();	
		if (!node.isFirstChild())
			return true;

		if (node.getParent().getKind() == 2) {
			ColumnPart column = (ColumnPart) node.getParent();
			if (!column.isInFirstSection())
				return true;
			if (!column.isContinuous())
				return true;
			boolean allFirstColumn = true;
			// Walks from getFirstColumn through prevInRow until it reaches this column; a
			// non-empty column on the way leaves the answer to wrapAtMargins, while all-empty
			// columns return false.
			for (ColumnPart curCol = column.getFirstColumn(); curCol != column; curCol = curCol.prevInRow()) {
				if (!curCol.isEmpty()) {
					allFirstColumn = false;
					break;
				}
			}
			if (allFirstColumn)
				return false;
		}

		return !wrapAtMargins;
	}

	private static boolean isAdjacentMatch(BoxNode node, boolean computeWidth) throws Exception {
		Part next = node.getNextBox();		
		if (null == next)
			return false;
		int kind = next.getFlags();
		if (kind != 32)
			return false;
		// Only a next box with flags 32 can match; computeWidth picks the fits-on-line test over
		// the anchors-only test.
		return computeWidth ? ((BoxNode)next).fitsOnLine() : ((BoxNode)next).hasOnlyAnchors();
	}

}
