package com.calnodor.layout;

import stream.Casts;
import app.stream.Codes;
import stream.Margins;

class MarginCalculator {
	private BoxNode node;

	MarginCalculator(BoxNode node) {
		this.node = node;
	}

	/**
	 * Borders add their line width in twips plus the default width; left and right border width is
	 * replaced by padding and border metrics unless the side is skipped for joining.
	 */
	Margins getContentBox() throws Exception {
		measureSides();
		int user_space_t = getOffsetTop() - (Codes.toTwips((getTopMargin().getLineWidth())) + Border.getDefaultWidth());
        int user_space_b = node.getLeftMargin() + (Codes.toTwips((getBottomMargin().getLineWidth())) + Border.getDefaultWidth());
        
		int user_space_l = 0;
		if (!hasSkipMargin(false)) {
			user_space_l += node.getMetrics().paddingLeft + node.getMetrics().borderLeft - Codes.toTwips((getLeftMargin().getLineWidth()));
		}

		int user_space_r = node.getRightMargin();
		if (!hasSkipMargin(true) && !isEmptyPlaceholder(node)) {
			user_space_r += -node.getMetrics().paddingRight - node.getMetrics().borderRight + Codes.toTwips((getRightMargin().getLineWidth()));
		}
		
		return Margins.of(user_space_t, user_space_l, user_space_b, user_space_r);
	}

	/**
	 * Compact layout drops padding on a side whose border is not visible; a joined side gets no
	 * padding either.
	 */
	Margins getPaddingBox() throws Exception {
		measureSides();
		int user_space_t = getOffsetTop() - (getTopMargin().getSpacing() + Border.getDefaultWidth());
		int user_space_b = node.getLeftMargin() + (getBottomMargin().getSpacing() + Border.getDefaultWidth());
		boolean ignorePadding = getContainer().getStyle().isCompact();
		int user_space_l = !needsAdjust(false) && !(ignorePadding && !getLeftMargin().isVisible()) ? node.getMetrics().paddingLeft : 0;
		int user_space_r = node.getRightMargin() - (!needsAdjust(true) && !isEmptyPlaceholder(node) && !(ignorePadding && !getRightMargin().isVisible()) ? node.getMetrics().paddingRight : 0);

		return Margins.of(user_space_t, user_space_l, user_space_b, user_space_r);
	}

	/**
	 * True for the first sibling of a spanned cell whose own cell cannot be found, so it gets no
	 * right padding.
	 */
	private static boolean isEmptyPlaceholder(BoxNode node) throws Exception {
		return node.isFirstSibling() && NodeUtil.computeSpan(node) > 0 && NodeUtil.findContainer(node.getTypeset()) == null;
	}

    /**
     * Sets the line's left and right side metrics from its border sides: the padding of a side is
     * its border's text distance and the border takes its line width plus the default width (as the
     * top and bottom sides are measured above).
     */
    private void measureSides() throws Exception {
        BoxMetrics metrics = node.getMetrics();
        metrics.paddingLeft = getLeftMargin().getSpacing();
        metrics.borderLeft = Codes.toTwips(getLeftMargin().getLineWidth()) + Border.getDefaultWidth();
        metrics.paddingRight = getRightMargin().getSpacing();
        metrics.borderRight = Codes.toTwips(getRightMargin().getLineWidth()) + Border.getDefaultWidth();
    }

    Border getTopMargin() throws Exception {
    	if (node.getTypeset().isEmpty())
        	return Border.NONE;
    	
    	return isNotFloated() ? getContainer().getStyle().getBorders().get(1) : Border.NONE;
    }

    Border getBottomMargin() throws Exception {
    	if (node.getTypeset().isEmpty()) 
        	return Border.NONE;
    	
    	return isNotFloated() ? getContainer().getStyle().getBorders().get(2) : Border.NONE;
    }
    
	/**
	 * A left edge joined to the previous container borrows that container's border 4; otherwise
	 * only a trailing empty node that is not flow-blocked gets border 3.
	 */
	Border getLeftMargin() throws Exception {
		if (node.getTypeset().isEmpty())
			return Border.NONE;
        
        if (needsAdjust(false))
			return ((LayoutBox2)getContainer().getPrevious()).getStyle().getBorders().get(4);
        
		if (node.isTrailingEmpty() && !isFlowBlocked(node))
        	return getContainer().getStyle().getBorders().get(3);
        	
		return Border.NONE;
    }

	Border getRightMargin() throws Exception {
		if (node.getTypeset().isEmpty()) 
			return Border.NONE;
		
		if (!needsAdjust(true) && node.isFirstSibling() && !isFlowBlocked(node))
			return getContainer().getStyle().getBorders().get(0);
		
		return Border.NONE;
    }

	// Walks the marks from the first one: true when a break mark comes before
	// any visible mark that the group mark does not contain.
	//
	// Other names the container layout (ContainerLayout) uses: the four border sides and the
	// outer (padding) and inner (content) boxes as rectangles. Its sides are named across the
	// line, as the boxes above measure top and bottom along x (first-line indent, width) and left
	// and right along y (height): its top is border side 1 (left), its right side 3 (the top, on
	// the first line), its bottom side 2 (right) and its left side 0 (the bottom, on the last line).
	/** The indent at the line's end, the side a glyph hangs over (the paragraph's end indent, a length in twips). */
	Measure getIndent() throws Exception {
		return new Measure(node.getTypeset().getEndIndent());
	}

	Border getTopBorder() throws Exception {
		return getTopMargin();
	}

	Border getBottomBorder() throws Exception {
		return getBottomMargin();
	}

	Border getLeftBorder() throws Exception {
		return getRightMargin();
	}

	Border getRightBorder() throws Exception {
		return getLeftMargin();
	}

	app.stream.IntRect getOuterRect() throws Exception {
		return toRect(getPaddingBox());
	}

	app.stream.IntRect getInnerRect() throws Exception {
		return toRect(getContentBox());
	}

	/** The box as a rectangle on the page: its top and bottom run along x, its left and right along y. */
	private static app.stream.IntRect toRect(stream.Margins m) {
		return new app.stream.IntRect(m.getTop(), m.getLeft(), m.getBottom() - m.getTop(), m.getRight() - m.getLeft());
	}

	static boolean isFlowBlocked(BoxNode node) throws Exception {
		FieldNode2 container = null;
		for (LayoutBox md = node.getFirstMark(); md != null; md = (LayoutBox) md.getNextSibling()) {
			if (NodeKinds.isBreakCode(md.isTopLevelFlow()))
				return true;
			if (md.isTopLevelFlow() == 0) {
				if (null == container) {
					container = Casts.tryCast(md, FieldNode2.class);
				}
			} else if (!md.isHidden()) {
				if (null == container || !md.isExpanded() || !container.containsNode(md)) {
					return false;
				}
			}
		}

		return false;
	}

	/** The right (or left) side shows a border (ContainerLayout.fitsWidth): the side's border visibility. */
	boolean hasBorder(boolean right) throws Exception {
		return (right ? getRightBorder() : getLeftBorder()).isVisible();
	}

	int getOffsetHeight() throws Exception {
		if (needsAdjust(true))
			return Codes.toTwips((getContainer().getStyle().getBorders().get(4).getLineWidth()));
		return getRightMargin().getSpacing();
	}

	/**
	 * Joining applies only on the outer edge: the right side of a first sibling that is not the
	 * last child, or the left side of a last sibling that is not the first child.
	 */
	boolean needsAdjust(boolean right) throws Exception {
		if (!getContainer().tryJoin(right))
			return false;
		return right && node.isFirstSibling() && !node.isLastChild() || !right && node.isLastSibling() && !node.isFirstChild();
	}

	/**
	 * A trailing empty node keeps only a positive container offset, negated; any other node keeps
	 * only a negative one, so one of the two always gets zero.
	 */
	private int getOffsetTop() throws Exception {
		// The container's offset is its first-line indent (negative when hanging), which
		// moves the border box's start edge out past the first line.
		int height = getContainer().getFirstLineIndent();
		
		return node.isTrailingEmpty() 
					? height > 0 ? -height : 0
					: height < 0 ? height : 0;
	}

	/**
	 * A joined side is skipped when the neighbour shows border 4 or is not compact.
	 */
	private boolean hasSkipMargin(boolean right) throws Exception {
		if (!needsAdjust(right))
			return false;
	
		if (right) {
			if (getContainer().getStyle().getBorders().get(4).isVisible())
				return true;
			return !((LayoutBox2) getContainer().getNext()).getStyle().isCompact();
		}

		LayoutBox2 parent = (LayoutBox2) getContainer().getPrevious();
		if (parent.getStyle().getBorders().get(4).isVisible())
			return true;		
		return !parent.getStyle().isCompact();
	}
	
	/**
	 * Mark codes 21788 and 21779 count as not floated only for a node that is both first and last
	 * child.
	 */
	private boolean isNotFloated() throws Exception {
	    if (node.getTypeset().isEmpty())
	    	return false;

		if (NodeKinds.isBreakCode(node.findNextMark().isTopLevelFlow()))
	    	return false;

		LayoutBox md = node.findNextMark();
		if ((md.isTopLevelFlow() == 21788) || (md.isTopLevelFlow() == 21779))
			return node.isFirstChild() && node.isLastChild();
		
		return true;
	}

	private LayoutBox2 getContainer() {
		return node.getTypeset();
	}
}
