package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntRect;
import app.stream.Rect;

class FrameMetrics {

	static int computeStart(LayoutContext cx) throws Exception {
		// The first context in a section sums leading columns through a negative count. For
		// example, a start of 3 sums cols[0..2]. Any other context takes its peer's total width.
		return (cx.isFirstInSection()) ? sumTrailing(cx.getSectionProps(), -cx.getSectionProps().getSpec().getStart()) : cx.getPeer().computeTotalWidth();
	}

	/** Computes line space at current position. */
	static int computeLineSpan(LayoutContext cx) throws Exception {
		if (null == cx.getParent())
			return 0;
		int width = 0;
		// locate paragraph within cell
		int idx = cx.computeIndex();
		// access all column widths
		int [] adj = cx.getSectionProps().getContext().getColumnSizes();
		// determine number of columns to adjust
		int cols = cx.getBox().getOpacity();
		// aggregate width change for entire cell
		for (int i = 0; i < cols && idx + i < adj.length; ++i)
			width += adj[idx + i];
		return width;
	}

	/** Computes left width at current position. */
	static int computeLeftWidth(final LayoutContext cx) throws Exception {
		if (cx.isLocked2())
			return (null == cx.getPeer()) ? 0 : FrameMetrics.getEdgeWidth(cx, 2) / 2;
		return Math.max(
			(cx.isFlowing()) ? cx.getBox().getMaxWidth2() : cx.getBox().getMinWidth2(), ((cx.isFlowing()) ? FrameMetrics.getEdgeWidth(cx, 2) : FrameMetrics.getEdgeWidth(cx, 1)) / 2);
	}

	/** Computes right width at current position. */
	static int computeRightWidth(final LayoutContext cx) throws Exception {
		if (cx.isLocked2())
			return 0;
		// current width incorporates cell padding
		return Math.max(
			(cx.getBox().getMaxWidth2()) + (cx.getBox().getMinWidth2()), (FrameMetrics.getEdgeWidth(cx, 1) + FrameMetrics.getEdgeWidth(cx, 2)) / 2) - FrameMetrics.computeLeftWidth(cx);
	}

	/** Computes minimum width for current frame. */
	static int computeMinimumWidth(final LayoutFrame frame) throws Exception {
		if (frame.isHidden2() || frame.isFirst())
			return 0;
		// resolve right-most column exclusion
		Part child = frame.getRightExclusionsPart(null);
		// The box's bottom edge (a line's: its top and order extent) bounds the content, which
		// starts at the frame's content top (LayoutUtils.positionBox).
		int bottom = child instanceof BoxNode ? child.getDescent() + child.getExtent() : child == null ? 0 : child.getBottom();
		return Math.max(
			(null == child) ? 0 : bottom - frame.isTopLevelFlow() - frame.getContentTop(), frame.computeLeftOverlap());
	}

	/**
	 * The frame's content extent; with merged, only as far as the rows its merged range spans in
	 * the frame's column reach (computeSpan), the part of the content a page break leaves there,
	 * and no further than the column's bottom (a row split there counts its merged content whole).
	 */
	static int computeMinimumWidth(final LayoutFrame frame, final boolean merged) throws Exception {
		int extent = computeMinimumWidth(frame);
		int room = frame.getFrame().getParent().getHeight() - frame.getFrame().getTop();
		return merged ? Math.min(extent, Math.min(computeSpan(frame, true), room) - frame.getContentTop()) : extent;
	}

	/** Computes width to next frame. */
	static int computeFrameExtent(final LayoutFrame frame, final boolean getMax, final boolean buildingBox) throws Exception {
		BlockContainer props = frame.getLayoutContext().getSectionProps();
		// section property width requires no adjustments
		if (props.getSpec().getMode() == 1)
			return props.getSpec().getValue() + frame.getFrame().getMarginTotal();
		// determine width of current block overlay
		int width = 0;
		if (!frame.isFirst() && !frame.isHidden2() && (0 == frame.getLayoutContext().getPosition() || buildingBox)) {
			if (frame.getFirst().kind() == 32)
				width = frame.getFirst().getWidthInfo();
			else {
				FlowBox hold = (FlowBox) frame.getFirst();
				width = (getMax) ? hold.getMaxWidthCached() : hold.getMinWidthCached();
			}
		}

		// In mode 0 the specified value is a lower bound for the minimum width only.
		if (!getMax && props.getSpec().getMode() == 0)
		    width = Math.max(width, props.getSpec().getValue()); // Min is the specified width

		// add container widths
		return width + (frame.getFrame().getContentWidth() + frame.getFrame().getMarginTotal());
	}

	/** Computes width of specified line edge. */
	static int getEdgeWidth(final LayoutContext cx, final int edge) {
		if (cx.isLocked2() && (1 != edge))
			return 0;
		// compute from box properties
		ShapeStyle box = cx.getBox();
		// A missing box, border list or edge counts as 0.
		return (null == box || null == box.getBorders() || null == box.getBorders().get(edge)) ? 0 :
			box.getBorders().get(edge).width();
	}

	/** Whether the frame's cell shows a border on any of its four edges (0 to 3). */
	static boolean hasBorder(final LayoutFrame frame) {
		if (null == frame)
			return false;
		for (int edge = 0; edge < 4; edge++)
			if (getEdgeWidth(frame.getBorder(), edge) > 0)
				return true;
		return false;
	}

	static Rect computeLeftRect(final LayoutFrame frame) throws Exception {
		return computeRect(frame, true);
	}

	static Rect computeRect(final LayoutFrame frame, final boolean specify) throws Exception {

	    int widthL = FrameMetrics.getEdgeWidth(frame.getLayoutContext(), 1) / 2;
		int y0 = FrameMetrics.getEdgeWidth(frame.getLayoutContext(), 3);
		int y1 = computeSpan(frame, true) - y0;

		// honor right margin (if applicable)
		if (specify && frame.getRightMargin() < y1 && FrameMetrics.needsClipping(frame))
			y1 = frame.getRightMargin();

		return Codes.toRect(new IntRect(widthL, y0,
			frame.getWidth() - widthL - FrameMetrics.getEdgeWidth(frame.getLayoutContext(), 2) / 2, y1));
	}

	static boolean needsClipping(final LayoutFrame f) throws Exception {
		// only rows of exact height (rule 1) clip their cells
		if (f.getLayoutContext().getSectionProps().getSpec().getMode() != 1)
			return false;
		if (f.getLayoutContext().getSectionProps().getContext().isSuppressed() ||
			f.getLayoutContext().getSectionProps().getContext().getRoot().isFixed())
			return false;
		if (f.getLayoutContext().isLocked())
			return false;
		// clipping is not required if parenting frame missing
		ExclusionList list = f.getRootFrame().ensureExclusions(false);
		if (list == null)
			return false;
		IntRect pos = f.getParentRow(2).getBounds();
		// determine if on adjacent frame
		int cnt = list.getItems().size();
		boolean adj = false;
		for (int i = 0; i < cnt; ++i) {
			FloaterBase fl = list.getItems().get(i);
			if (fl.isAbsolute())
				continue;
			// test floater location
			Bounds3 curs = fl.getCurrentPosition();
			// The ranges are compared inclusively, and absolute floaters are ignored. Clipping
			// applies only when no floater overlaps the row.
			if (curs.getStart() <= pos.getMax() && curs.getEnd() >= pos.getMin()) {
				adj = true;
				break;
			}
		}
		// report adjacency
		return !adj;
	}

	static Rect computeRightRect(final LayoutFrame frame) throws Exception {
		return computeBottomRect(frame, true);
	}

	static Rect computeBottomRect(final LayoutFrame frame, final boolean specify) throws Exception {
		int y1 = computeSpan(frame, false);
		// honor right margin (if applicable)
		if (specify && frame.getRightMargin() < y1 && FrameMetrics.needsClipping(frame))
			y1 = frame.getRightMargin();
		return Codes.toRect(new IntRect(0, 0, frame.getWidth(), y1));
	}

    static int computeSpan(final LayoutFrame frame, final boolean ignoreAdjCells) throws Exception {
		// sum the linked frames when the context starts a chain
		if (ignoreAdjCells && frame.getLayoutContext().getPosition() == 1) {
			// locate context of current frame
			LayoutContext cx = Arranger.findFrame(frame.getLayoutContext(), frame.getFrame().getBlock());
			int height = 0;
			FlowBox hold = frame.getFrame();
			// The walk stops at the first unlinked frame or when the context chain runs out. The
			// context advances whenever a frame belongs to a different owner.
			while (null != hold) {
				// follow the context chain along with the frames
				if (cx.getOwner() != hold.getOwnerLayout())
					cx = cx.getNext();
				// the merged range does not reach this row box
				if (null == cx || cx.getOwner() != hold.getOwnerLayout())
					break;
				height += ElementWidth.computeTotal(hold);
				Part s1 = hold.getNextSibling();
				hold = (s1 instanceof FlowBox) ? (FlowBox) s1 : null;
			}
			// report total height
			return height;
		}
		return ElementWidth.computeTotal(frame.getFrame());
	}

	static int computeFlowWidth(final LayoutFrame frame) throws Exception {
		FlowBox hold = null;
		if (frame.getLayoutContext().getPosition() == 1)
			hold = LayoutPass.getFirstBoxOf(frame);
		return computeWidth(frame, hold);
	}

	/** Computes offset to rightmost edge of element. */
	private static int computeWidth(final LayoutFrame frame, final FlowBox cache) throws Exception {
		// section property width
		BlockContainer props = (null != cache) ? cache.getBlock() : frame.getLayoutContext().getSectionProps();
		return frame.getFrame().getContentWidth() +
			computeOffsetFor(frame, props) + (null != cache ? cache.getMarginTotal() : frame.getFrame().getMarginTotal());
	}

	/** Computes the trailing offset of an item for the given section properties. */
	static int computeOffsetFor(final Part item, final BlockContainer style) throws Exception {
		int width = 0;
		switch (style.getSpec().getMode()) {
		case 0:
			width = item.getTrailingSpace();
			boolean noSibling = (style.getContext().getOwner().getKind() == 16)
					&& (null == style.getFirstFlowBox().getAttrs())
					&& !item.isFirstSibling();
			// the specified value is a minimum unless no sibling is present
			if (!noSibling)
				width = Math.max(style.getSpec().getValue(), width);
			break;
		case 1:
			// The result can be negative when the content width exceeds the specified value.
			width = style.getSpec().getValue()
					- ((item.kind() == 8) ? ((FlowBox) item).getContentWidth()
							: ((LayoutFrame) item).getFrame().getContentWidth());
			break;
		default:
			width = item.getTrailingSpace();
			break;
		}
		return width;
	}

	/** Computes width for a set of column widths. */
	static int sumTrailing(final BlockContainer props, final int cnt) throws Exception {
		if (0 == cnt)
			return 0;
		// determine if autofit active
		final boolean autoFit = props.getSpec().getFlag() != 0 && props.getOwnerContext().isAutoFit();
		// With autofit active, columns contribute no width.
		if (autoFit)
			return 0;
		final int [] cols = props.getContext().getColumnSizes();
		// negative counts take the leading columns, positive ones the trailing columns
		final int limit = (0 > cnt) ? 0 : cols.length - cnt;
		final int start = (0 > cnt) ? -cnt : cols.length;
		int wantedWidth = 0;
		for (int i = limit; i < start; ++i)
			wantedWidth += cols[i];
		return wantedWidth;
	}

	/** Computes frame bounds with surrounding padding, if applicable. */
	static Rect computeRectWithPadding(final LayoutFrame frame, final boolean specify) throws Exception {
		int height = frame.getFrame().getContentWidth();
		int widthL = FrameMetrics.computeLeftWidth(frame.getLayoutContext());
		// determine right edge padding
		int widthR = FrameMetrics.computeRightWidth(frame.getLayoutContext());
		int frameX = Math.max(0, frame.getWidth() - widthL - widthR);
		// The value is clamped at zero before the content width is subtracted, so the result can
		// still be negative.
		int frameY = Math.max(0, computeSpan(frame, specify) - frame.getFrame().getPadding()) - height;
		return Codes.toRect(new IntRect(widthL, height, frameX, frameY));
	}

}
