/*
 * Keeps the floaters of one layout group and the content parts they push aside. The owner's type
 * picks the floater list: row owners (type 1) use the LayoutNode's end floats, and other owners
 * use the LayoutFrame's anchored items. moveItem and applyRegion intersect a floater's region with
 * the owner's columns or content, and collect into items each child whose band it crosses.
 * removeStale then marks those children dirty and empties items. placeAround and computeFreeSpace
 * read the same floaters to carve a line rectangle into free slots. tryAdopt, applyFirstMatch and
 * reparentOrphans re-anchor floaters and then drop floats through applyItem.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.IntRect;
import app.stream.Lists;
import app.stream.PackedPoint;
import app.stream.RectList;
import java.util.ArrayList;

/**
 * A list stays tied to one owner; the floater list is never stored here but read from the owner on
 * each getItems call.
 */
class ExclusionList {
	/**
	 * Parts, not floaters, added by layoutChildren; isEmpty, size and count report on this list,
	 * while getItems().size() counts floaters.
	 */
	private ArrayList items;

	private Group owner;
	/**
	 * Set by the first relayout call and not reset here; afterwards relayout returns false at once
	 * and findFirstIndex returns 0.
	 */
	private boolean started;

	ExclusionList(Group p) {
		items = new ArrayList();
		owner = p;
	}

	Group getOwner() {
		return owner;
	}

	boolean isFinalBlock() {
		return getOwner().getType() == 16 && ((LayoutFrame) getOwner()).getContainer().isLast();
	}

	/**
	 * Runs at most once per list. For a row owner it moves each floater in order up to the first
	 * deferred one, then reports whether any collected part was marked dirty. A non-row owner is
	 * still marked started.
	 */
	boolean relayout() throws Exception {
		if (isStarted()) {
			return false;
		}

		started = true;

		if (!isRowLayout()) {
			return false;
		}

		for (FloaterBase e : (Iterable<FloaterBase>) getItems()) {
			if (e.isDeferred()) {
				break;
			}

			moveItem(e, false);
		}

		return removeStale() > 0;
	}

	/** The horizontal span the floaters of the list take (their outer positions joined); empty when none. */
	Bounds3 getSlots() throws Exception {
		// Example: outer positions over 10..30 and 5..20 give left 5, right 30 and width 25; with
		// no floaters every field is 0.
		int left = 0, right = 0;
		boolean any = false;
		for (FloaterBase e : (Iterable<FloaterBase>) getItems()) {
			Bounds3 b = e.getOuterPosition();
			left = any ? Math.min(left, b.getStart()) : b.getStart();
			right = any ? Math.max(right, b.getMax()) : b.getMax();
			any = true;
		}
		return new Bounds3(left, 0, right - left, 0);
	}

	boolean isStarted() {
		return started;
	}

	ItemList getItems() {
		return isRowLayout() ? ((LayoutNode) getOwner()).getEndFloats() : ((LayoutFrame) getOwner()).getAnchoredItems();
	}

	/**
	 * Before relayout starts, floaters ahead of the first movable one are skipped by placeAround
	 * and computeFreeSpace; with none movable the size is returned, so their loops do nothing.
	 */
	int findFirstIndex() {
		if (isStarted()) {
			return 0;
		}

		for (int i = 0; i < getItems().size(); i++) {
			if (isMovable(getItems().get(i))) {
				return i;
			}
		}

		return getItems().size();
	}

	void applyItem(Object item) throws Exception {
		if (getItems().removeFrom(item, this)) {
			removeStale();
		}
	}

	int removeStale() throws Exception {
		return removeStaleAfter(null);
	}

	/**
	 * Every collected part is cleared, but only those for which isDescendantOf is false are marked
	 * dirty and counted; a null col marks them all.
	 */
	int removeStaleAfter(ColumnPart col) throws Exception {
		int count = 0;

		for (int i = 0; i < items.size(); i++) {
			Part e = (Part) items.get(i);

			if (!isDescendantOf(e, col)) {
				e.markDirty(3);
				count++;
			}
		}

		clearItems();
		return count;
	}

	/**
	 * Walks backward through the previous siblings of the part's flag-2 ancestor column; true only
	 * when anchor_column comes strictly before that column. Example: columns A, B, C with the part
	 * in C: anchor A gives true, anchor C gives false because the walk starts at B.
	 */
	private static boolean isDescendantOf(Part o_scanObject, ColumnPart anchor_column) {
		if (anchor_column == null) {
			return false;
		}
		ColumnPart col = (ColumnPart) o_scanObject.findAncestorWithFlag(2);
		while (col != null) {
			col = (ColumnPart) col.getPreviousSibling();
			if (col == anchor_column) {
				break;
			}
		}
		return col == anchor_column;
	}

	/**
	 * Drops the floats anchored inside frame (the part Arranger split off into it) from this list.
	 * They are listed again when that frame is laid out.
	 */
	void removeSkipped(LayoutFrame frame) throws Exception {
		// ItemList.removeFrom drops the first such float and every float listed after it.
		for (int i = 0; i < getItems().size(); i++) {
			FloaterBase e = getItems().get(i);
			if (frame.contains(e.getAnchor())) {
				applyItem(e.getSource());
				return;
			}
		}
	}

	void clearItems() {
		items.clear();
	}

	/**
	 * Starts with one free slot equal to the current rectangle and carves each hit floater out of
	 * it. Page-relative floaters are tested against the page rectangle, others against the current
	 * one. The result also carries the smallest bottom of a hit floater, or the large starting
	 * value when none hits.
	 */
	WrapResult placeAround(IntRect rect_currentRect, IntRect rect_pageRect, int n_gap) throws Exception {
		RectList list = new RectList();
		list.add(rect_currentRect);

		int n_nextFloaterTop = 1073741823;

		// carve lowers this to the distance from a slot's top to the nearest floater piece lying
		// more than n_gap below it.
		int n_progressY = rect_currentRect.getHeight();

		RelRect rr_currentRelRect = new RelRect(rect_currentRect);
		RelRect rr_pageRelRect = new RelRect(rect_pageRect);

		boolean b_foundBottomWrap = false;
		boolean b_foundHit = false;

		for (int i = findFirstIndex(); i < getItems().size(); i++) {
			FloaterBase e = getItems().get(i);
			if (e.isDetached() || !e.hasBounds()) {
				continue;
			}
			RelRect rr_relObjRect = e.getRegion().relativeTo(e.getWrap().getHorizontalAnchor(), e.getWrap().getVerticalAnchor(),
					rect_currentRect.getX(), rect_currentRect.getWidth());

			RelRect[] r_insers = Regions.intersect(rr_relObjRect, (e.getWrap().isPageRelative()
					? rr_pageRelRect
							: rr_currentRelRect));

			if (r_insers != null && r_insers.length > 0) {
				b_foundHit = true;

				n_nextFloaterTop = Math.min(n_nextFloaterTop,
						rr_relObjRect.getBottom());

				n_progressY = carve(list, r_insers, e.getMargin(), n_gap,
						n_progressY);

				b_foundBottomWrap = b_foundBottomWrap || e.getWrap().isPageRelative();
			}
		}

		return new WrapResult(list, n_progressY, n_nextFloaterTop, b_foundBottomWrap, b_foundHit);
	}

	/**
	 * Narrows rcc to one free slot beside each overlapping floater, keeping x and y. Example: rcc
	 * 0..100 and margin 5: a floater at 60..80 leaves 0..60; one at 2..80 leaves 80..100; one
	 * whose gaps on both sides are at most 5 collapses the slot to zero size.
	 */
	IntRect computeFreeSpace(IntRect rcc) throws Exception {
		IntRect r_bestSlot = new IntRect(rcc.getX(), rcc.getY(),
				rcc.getWidth(), rcc.getHeight());

		// The height ends at the smallest bottom among floaters overlapping rcc; when none does,
		// the height is this large starting offset rather than rcc's height.
		int n_altFreeBottom = rcc.getY() + 1073741823;

		IntRect rect_columnRect = IntRect.EMPTY;
		if (isRowLayout()) {
			LayoutNode pm_owner = (LayoutNode) getOwner();
			rect_columnRect = new IntRect(pm_owner.getLeft(), pm_owner.getTop(),
					pm_owner.getRight() - pm_owner.getLeft(),
					pm_owner.getBottom() - pm_owner.getTop());
		}

		for (int i = findFirstIndex(); i < getItems().size(); i++) {
			FloaterBase e = getItems().get(i);
			if (e.isDetached() || !e.hasBounds()) {
				continue;
			}
			if (!e.getRegion().intersects(rcc)) {
				continue;
			}
			if (isRowLayout() && !rect_columnRect.intersects(e.getRegion().getBounds())) {
				continue;
			}

			n_altFreeBottom = Math.min(n_altFreeBottom,
					e.getRegion().getBottom());

			// A floater that misses the already narrowed slot still lowers the bottom but leaves
			// the width alone.
			if (e.getRegion().intersects(r_bestSlot)) {
				if (e.getRegion().getLeft()
						- r_bestSlot.getX() > e.getMargin()) {
					r_bestSlot = new IntRect(r_bestSlot.getX(),
							r_bestSlot.getY(),
							e.getRegion().getLeft()
							- r_bestSlot.getX(),
							r_bestSlot.getHeight());
				} else if (r_bestSlot.getRight()
						- e.getRegion().getRight() > e.getMargin()) {
					r_bestSlot = new IntRect(e.getRegion().getRight(),
							r_bestSlot.getY(),
							r_bestSlot.getRight()
							- e.getRegion().getRight(),
							r_bestSlot.getHeight());
				} else {
					r_bestSlot = new IntRect(r_bestSlot.getX(),
							r_bestSlot.getY(), 0, 0);
				}
			}
		}

		int n_adjustedHeight = n_altFreeBottom - r_bestSlot.getY();
		IntRect r_freeSpace = new IntRect(r_bestSlot.getX(),
				r_bestSlot.getY(), r_bestSlot.getWidth(),
				n_adjustedHeight);

		return r_freeSpace;
	}

	/**
	 * Floats anchored in another row count as foreign: the first foreign one goes to applyItem and
	 * the last one's anchor attributes go through attachTo. Floats of this row that need detaching
	 * are reset. Returns true when a foreign float was found or a detached float modified its box.
	 */
	boolean tryAdopt(LayoutGroup cur_container) throws Exception {
		if (cur_container.getType() == 16) {
			return false;
		}

		LayoutNode row = cur_container.findLineAncestor();
		if (row.getEndFloatList(false) == null) {
			return false;
		}

		FloaterBase aeb_firstInside = null;
		FloaterBase aeb_firstOutside = null;

		boolean b_boxModifiedByBlurredItem = false;

		for (FloaterBase e : (Iterable<FloaterBase>) row.getEndFloats()) {
			boolean b_foreign = (row != e.getAnchor().findLineAncestor()) ? true
					: false;
			if (b_foreign) {
				aeb_firstOutside = e;
				if (aeb_firstInside == null) {
					aeb_firstInside = e;
				}
				continue;
			}
			if (e.needsDetach()) {
				detachItem(e);
				if (e.isBoxModified()) {
					b_boxModifiedByBlurredItem = true;
				}
			}
		}

		boolean b_adopted = (aeb_firstInside != null);
		if (b_adopted) {
			attachTo(cur_container, aeb_firstOutside);

			applyItem(aeb_firstInside.getAnchorObject());
		}

		return b_adopted || b_boxModifiedByBlurredItem;
	}

	private void detachItem(FloaterBase item) {
		Attributes adp = item.getAnchorInfo().getAttributes();

		item.getOwnerGroup().applyAnchor(adp);

		item.reset();
	}

	/**
	 * For a type-2 container the float's owner group takes the attributes, falling back to the
	 * container when that group is null.
	 */
	private void attachTo(LayoutGroup cur_container,
			FloaterBase aeb_firstOutside) {
		Group p_adpOwner = (cur_container.getType() == 2)
				? aeb_firstOutside.getOwnerGroup() : cur_container;
		if (p_adpOwner == null) {
			p_adpOwner = cur_container;
		}

		p_adpOwner.applyAnchor(aeb_firstOutside.getAnchorInfo().getAttributes());
	}

	/**
	 * Requires a LayoutFrame owner. Only the first floater whose anchor lies outside this cell is
	 * moved: the cell takes its attributes, the owner's parent is marked changed, and its anchor
	 * object goes to applyItem.
	 */
	boolean applyFirstMatch() throws Exception {
		boolean b_moved = false;

		LayoutFrame cuc_currentCell = (LayoutFrame) getOwner();

		FloaterBase aeb_chosen = null;

		for (FloaterBase e : (Iterable<FloaterBase>) getItems()) {
			Attributes adp_targetAnchor = pickAnchor(e,
					cuc_currentCell);

			if (adp_targetAnchor == null) {
				continue;
			}

			if (aeb_chosen != null) {
				continue;
			}

			cuc_currentCell.applyAnchor(adp_targetAnchor);
			getOwner().getParent().setChanged(true);

			aeb_chosen = e;

			b_moved = true;

		}

		if (b_moved) {
			applyItem(aeb_chosen.getAnchorObject());
		}

		return b_moved;
	}

	/**
	 * Two floater kinds are handled, each giving attributes only when its anchor's flag-16
	 * ancestor is not the given cell; any other kind gives null.
	 */
	private static Attributes pickAnchor(FloaterBase e,
			LayoutFrame cur_currentCell) {
		Attributes adp_targetAnchor = null;

		switch (e.getKind()) {
		case 21595: {
			if (e.getAnchor().findAncestorWithFlag(16) != cur_currentCell) {
				adp_targetAnchor = ((FlowBox) e.getAnchor())
						.getAttributes();
			}
			break;
		}
		case 25604: {
			ImageNode ly_inlineObj = (ImageNode) e.getAnchorObject();

			if (ly_inlineObj.findAncestorWithFlag(16) != cur_currentCell) {
				adp_targetAnchor = ly_inlineObj.getPaintTarget();
			}
			break;
		}
		default: {
			break;
		}
		}
		return adp_targetAnchor;
	}

	/**
	 * Acts only when the frame's host part sits in a splittable type-2 column. Attached floaters
	 * anchored in the frame are moved with the extra margin, and then the column takes the host
	 * part's attributes. If none were moved, the first detached one is re-anchored to the outer
	 * frame and dropped.
	 */
	void reparentOrphans(LayoutFrame cur_expectedParent) throws Exception {
		if (cur_expectedParent.getHostPart().getParent().getType() != 2) {
			return;
		}

		ColumnPart col = (ColumnPart) cur_expectedParent
				.getHostPart().getParent();

		if (!col.canSplit()) {
			return;
		}

		boolean b_cellSplitPerformed = false;

		FloaterBase e_firstOrphan = null;

		for (FloaterBase e : (Iterable<FloaterBase>) getItems()) {
			if (!cur_expectedParent.contains(e.getAnchor())) {
				continue;
			}

			if (e.isDetached()) {
				if (e_firstOrphan == null) {
					e_firstOrphan = e;
				}
				continue;
			}

			e.setMoved(true);

			moveItem(e, true);
			b_cellSplitPerformed = true;
		}

		if (b_cellSplitPerformed) {
			// the row box that holds the split cell
			Box boxbx_sectionBox = cur_expectedParent.getHostPart();
			if (boxbx_sectionBox != null) {
				col.applyAnchor(boxbx_sectionBox.getAttributes());
			}
		} else if (e_firstOrphan != null) {
			LayoutFrame aeb_reparentingColumn = cur_expectedParent
					.getOuterFrame();
			aeb_reparentingColumn
			.applyAnchor(pickAnchor(e_firstOrphan,
					aeb_reparentingColumn));
			applyItem(e_firstOrphan.getAnchorObject());
		}
	}

	boolean isMovable(FloaterBase item) {
		// Inside findFirstIndex started is false, so there a row floater qualifies only in state 3
		// and deferred.
		return isRowLayout() ? item.getState() == 3 && (isStarted() || item.isDeferred())
				: item.getState() == 4;
	}

	IntRect computeBounds() throws Exception {
		int n_left = Integer.MAX_VALUE;
		int n_top = Integer.MAX_VALUE;
		int n_right = Integer.MIN_VALUE;
		int n_bottom = Integer.MIN_VALUE;

		for (FloaterBase e : (Iterable<FloaterBase>) getItems()) {
			n_left = Math.min(n_left, e.getExtent().getLeft());
			n_top = Math.min(n_top, e.getExtent().getTop());
			n_right = Math.max(n_right, e.getExtent().getLeft()
					+ e.getExtent().getWidth());
			n_bottom = Math.max(n_bottom, e.getExtent().getTop()
					+ e.getExtent().getHeight());
		}

		return new IntRect(n_left, n_top, n_right - n_left,
				n_bottom - n_top);
	}

	boolean isEmpty() {
		return items.isEmpty();
	}

	int size() {
		return count();
	}

	int getFirstIndex() {
		return findFirstIndex();
	}

	/** A floater leaves: the parts under its region are laid out again. */
	void detach(FloaterBase item, boolean addMargin) throws Exception {
		moveItem(item, addMargin);
	}

	int count() {
		return items.size();
	}

	/** The listed entries (LayoutPass.extendLines); nothing fills the list yet, so it is empty. */
	ArrayList getEntries() {
		return items;
	}

	/** Lists an entry once (LayoutPass.extendLines). The margin flag is not kept. */
	void add(Object item, boolean addMargin) {
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	/**
	 * The margin grows the region on all four sides; no target part is passed, so applyRegion
	 * checks every visible column.
	 */
	void moveItem(FloaterBase item, boolean b_addMargin) throws Exception {
		RelRect rr_objectRect = item.getRegion();

		if (b_addMargin) {
			int n_dt = Codes.toUnits(10);
			rr_objectRect = rr_objectRect.inflate(n_dt, n_dt,
					n_dt, n_dt);
		}

		applyRegion(rr_objectRect, null);
	}

	boolean applyRegion(RelRect rr_objectRect,
			Part item) throws Exception {
		boolean b_boxSplitPerformed = false;

		if (isRowLayout()) {
			LayoutNode pm_row = (LayoutNode) getOwner();

			ColumnPart sce_affectedSection = (ColumnPart) (item != null
					? item.findAncestorWithFlag(2) : null);

			// Walk the columns until the section that holds the item.
			ColumnPart col = pm_row.getLastFw();
			while (col != null) {
				if (!col.isHidden()) {
					IntRect r_sectionRect = new IntRect(col.getOrigin(),
							col.getSize());

					if (rr_objectRect.intersects(r_sectionRect)) {
						b_boxSplitPerformed |= layoutChildren(col,
								rr_objectRect, item);
					}
				}

				// The walk from the last column stops after the item's own column; with a null
				// item it runs to the first column.
				col = (col == sce_affectedSection) ? null
						: (ColumnPart) col.getPreviousSibling();
			}
		} else {
			b_boxSplitPerformed |= layoutChildren(getOwner(),
					rr_objectRect, item);
		}

		return b_boxSplitPerformed;
	}

	private boolean isRowLayout() {
		return getOwner().getType() == 1;
	}

	/**
	 * Children are walked from last to first, and each one whose band a floater piece crosses is
	 * added to items. bi_needRelayout becomes 1 when a child after the target is hit. It becomes
	 * -1 when the target is reached with no hit yet, and stays -1 even if earlier children are
	 * hit. In that case the result is whether the target's band reaches below the floater's top.
	 * With a null target the result is whether any child was hit.
	 */
	private boolean layoutChildren(Group p_parentBox, RelRect roi_objectRect, Part i_target) throws Exception {
		IntRect bp_contentRect = p_parentBox.getContentBounds();
		// The parent's content in its own measure (offsetByFlow moves a column's onto the page). A
		// content height of Integer.MIN_VALUE is replaced by a fixed large height instead of a
		// computed one.
		IntRect r_relParentRect = new IntRect(p_parentBox.getContentLeft(),
				p_parentBox.getContentTop(),
				p_parentBox.getWidth(),
				((bp_contentRect.getHeight() == Integer.MIN_VALUE)
						? 1073741823
								: (bp_contentRect.getHeight()
										- p_parentBox.getBottomInset()
										- p_parentBox.getContentTop())));
		r_relParentRect = offsetByFlow(p_parentBox, r_relParentRect);

		RelRect rr_currentRect = new RelRect(r_relParentRect);

		RelRect[] r_insers = Regions.intersect(roi_objectRect, rr_currentRect);

		int bi_needRelayout = 0;
		for (Part i = p_parentBox.lastChild(); i != null; i = i
				.getPreviousSibling()) {
			if (LayoutRules.isExcluded(i) || !i.isVisible()) {
				continue;
			}
			else if (isWrappedTarget(i)) {
				continue;
			}

			IntRect r_childRect = measureItem(i,
					p_parentBox);

			if (r_insers != null) {
				for (RelRect element : r_insers) {
					if (element.intersects(r_childRect)) {
						Lists.addIfAbsent(items, i);

						if (bi_needRelayout >= 0) {
							bi_needRelayout = 1;
						}

						break;
					}
				}
			}

			if (i == i_target && bi_needRelayout <= 0) {
				bi_needRelayout = -1;
			}
		}

		if (bi_needRelayout < 0) {
			IntRect r_targetRect = measureItem(i_target,
					p_parentBox);
			if (r_targetRect.getBottom() > roi_objectRect.getTop()) {
				bi_needRelayout = 1;
			}
		}

		return (bi_needRelayout > 0);
	}

	/**
	 * True only for a floating, wrapped type-32 box directly in a type-2 column that allows
	 * wrapping, whose section layout mode is not 1 and whose shape type matches; layoutChildren
	 * skips such children.
	 */
	static boolean isWrappedTarget(Part targetItem) throws Exception {
		if (targetItem.getType() == 32
				&& targetItem.getParent().getType() == 2) {
			BoxNode b_obj = (BoxNode) targetItem;
			if (!b_obj.isFloating() || !b_obj.isWrapped()) {
				return false;
			}

			ColumnPart col = (ColumnPart) targetItem
					.getParent();
			if (col.sectionOf().getPageSetup()
					.getLayoutMode() == 1) {
				return false;
			}

			if (!col.allowsWrap()) {
				return false;
			}

			return (b_obj.getShape()
					.getShapeType() == 21858);
		}
		return false;
	}

	private IntRect measureItem(Part child, Group p_parentBox) throws Exception {
		int n_spacingBefore = 0;
		switch (child.getType()) {
		case 8: {
			FlowBox prg_paragraph = (FlowBox) child;
			n_spacingBefore = (prg_paragraph.hasSpacingOverride())
					? (child.getSpacing()
							- prg_paragraph.getAnchor()
							.getMargin())
							: child.getSpacing();
			break;
		}
		case 32: {
			BoxNode b_blockObj = (BoxNode) child;
			n_spacingBefore = LayoutRules.getSpacingBefore(b_blockObj);
			break;
		}
		default: {
			n_spacingBefore = child.getSpacing();
			break;
		}
		}

		// The band across the parent at the child's place in it. Example: spacing 12 with 8 before
		// leaves 4 after. The rectangle starts 8 lower and is 4 taller than the child.
		int n_spacingAfter = child.getSpacing() - n_spacingBefore;

		IntRect r_regionRect = new IntRect(p_parentBox.getContentLeft(),
				child.y() + n_spacingBefore,
				p_parentBox.getWidth(),
				child.getHeight() + n_spacingAfter);

		r_regionRect = offsetByFlow(p_parentBox, r_regionRect);

		return r_regionRect;
	}

	private IntRect offsetByFlow(Group p_parentBox, IntRect r_childRect) throws Exception {
		if (!isRowLayout()) {
			return r_childRect;
		}

		long l_originShift = p_parentBox.getOrigin();
		r_childRect = new IntRect(
				r_childRect.getX() + PackedPoint.getX(l_originShift),
				r_childRect.getY() + PackedPoint.getY(l_originShift),
				r_childRect.getWidth(), r_childRect.getHeight());
		return r_childRect;
	}

	/**
	 * Each slot that horizontally overlaps a floater piece either stays whole or is split by
	 * splitSlot. It stays whole when the piece starts more than n_minGap below the slot's top,
	 * which can lower the returned progress. Example: slot y 0, piece top 30, gap 10: since 30 >
	 * 10 the slot stays and progress becomes at most 30.
	 */
	private static int carve(RectList list, RelRect[] insertions,
			int n_margin, int n_minGap, int n_progressY) {
		int n_newProgressY = n_progressY;

		for (RelRect r_insertionRelRect : insertions) {
			for (int k = 0; k < list.size(); k++) {
				IntRect r_currentRect = list.get(k);

				boolean b_overlaps = r_insertionRelRect
						.getRight() > r_currentRect.getX()
						&& r_currentRect.getRight() > r_insertionRelRect
						.getLeft();

				if (!b_overlaps) {
					continue;
				}

				int n_rectTop = r_insertionRelRect.getTop()
						- r_currentRect.getY();

				if (n_rectTop > n_minGap) {
					if (n_rectTop < n_newProgressY) {
						n_newProgressY = n_rectTop;
					}
					continue;
				}

				int bi_splitReturnCode = splitSlot(list, k,
						r_insertionRelRect.getLeft(),
						r_insertionRelRect.getRight(), n_margin);

				// After an insert this skips the new right piece; after a removal it steps back,
				// so the slot that moved into k is checked next.
				k += bi_splitReturnCode;
			}
		}

		return n_newProgressY;
	}

	// Returns 1 when a slot was added, -1 when one was removed, else 0.
	private static int splitSlot(RectList list, int nSlot,
			int n_x0, int n_x1, int n_margin) {
		// Pieces no wider than n_margin are dropped. Example: slot 0..100, x0 40, x1 60, margin 5
		// keeps 0..40 and 60..100; x0 2 and x1 97 leave widths 2 and 3, so the slot is removed.
		IntRect r_currentRect = list.get(nSlot);

		if (r_currentRect.getRight() <= n_x0
				|| n_x1 <= r_currentRect.getX()) {
			return 0;
		}

		IntRect r_leftSubRect = IntRect.EMPTY;

		int n_subSize = n_x0 - r_currentRect.getX();
		if (n_subSize > n_margin) {
			r_leftSubRect = new IntRect(r_currentRect.getX(),
					r_currentRect.getY(), n_subSize,
					r_currentRect.getHeight());
		}

		IntRect r_rightSubRect = IntRect.EMPTY;

		n_subSize = r_currentRect.getRight() - n_x1;
		if (n_subSize > n_margin) {
			r_rightSubRect = new IntRect(n_x1,
					r_currentRect.getY(), n_subSize,
					r_currentRect.getHeight());
		}

		int bi_returnCode = 0;
		if (r_leftSubRect.isEmpty() && r_rightSubRect.isEmpty()) {
			list.removeAt(nSlot);
			bi_returnCode = -1;
		} else if (!r_leftSubRect.isEmpty() && !r_rightSubRect.isEmpty()) {
			list.set(nSlot, r_leftSubRect);
			list.insert(nSlot + 1, r_rightSubRect);
			bi_returnCode = 1;
		} else {
			list.set(nSlot,
					r_leftSubRect.isEmpty()
					? r_rightSubRect
							: r_leftSubRect);
		}

		return bi_returnCode;
	}

	/** No line is exempt from wrapping around floats (FloatPlacer). */
	static boolean isExempt(BoxNode line) {
		return false;
	}

	/** No exclusion records that it covers the whole band: false (FloatPlacer.computeFit). */
	boolean coversAll() {
		return false;
	}

	// The flag's meaning is unknown; the same list as getItems() is returned.
	ItemList getItems(boolean flag) {
		return getItems();
	}
}
