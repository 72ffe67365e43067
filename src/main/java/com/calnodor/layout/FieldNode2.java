/*
 * Layout mark for one of a field's three nodes (begin, separator or end, told apart by the wrapped
 * node's type 22, 23 or 24), linked to its partners through previous and next with the end mark as
 * owner. getField joins the three wrapped nodes into a ContentBlock and caches it. update and
 * updateResult use that field to lay out its result again: they build the new boxes, detach the
 * old ones between the marks and ask the layout manager to finish layout. getNodeRef and
 * getContent give page-dependent fields a number read from the current layout instead of the
 * stored result.
 */
package com.calnodor.layout;

import java.util.HashMap;

class FieldNode2 extends MarkBase {

	/**
	 * Wrapped node: its node type picks the part (22, 23, 24) and its size holds the field type,
	 * read from the begin mark's node by getFieldType.
	 */
	private BoxElement node;
	/**
	 * Meaning depends on the part: a begin's next is its end; an end's next is its begin and its
	 * previous the separator; a separator's previous is its end. getOwnerNode, getBeginNode and
	 * getFirstInRange all rely on this.
	 */
	private FieldNode2 previous, next;
	private String cachedName;
	/**
	 * Built lazily by getField, or set directly by setField; a clone shares the same instance.
	 */
	private ContentBlock cachedField;

	FieldNode2(BoxElement layoutNode) {
		super(0);
		node = layoutNode;
	}

	@Override
	int getType() {
		return 1;
	}

	@Override
	LayoutBox getNext() {
		return next;
	}

	@Override
	void setNext(LayoutBox value) {
		next = (FieldNode2)value;
	}

	/**
	 * The mark's partner: a form field's begin and end are each other's (next), so RangeApplier
	 * links the marks between them, the form field's among them, to the begin (BoxState.isInField).
	 * The marks of other fields stay unpaired: their results, laid out again on their own
	 * (updateRange), are not taken for field code.
	 */
	@Override
	LayoutBox getOverflowParent() {
		return isFormField() ? next : null;
	}

	/** A form field's mark stands for one character of the text (a pair takes in only marks with items). */
	@Override
	int getItemCount() {
		return isFormField() ? 1 : 0;
	}

	/** The field's type, as each of its marks' node holds it (getFieldType reads the begin's). */
	private boolean isFormField() {
		int type = getWrappedNode().getSize();
		return type == 70 || type == 71 || type == 83;
	}

	/** The role of the mark in its field: its field part (2 begin, 1 separator, 3 end). */
	@Override
	int getRole() {
		return getFieldPart();
	}

	@Override
	int getMarkerKind() {
		return getFieldPart();
	}

	@Override
	int getFieldPart() {
		// Any node type other than the three field nodes throws, so this mark must only wrap field
		// nodes.
		switch (getWrappedNode().getNodeType()) {
			case 22:
				return 2;
			case 23:
				return 1;
			case 24:
				return 3;
			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	@Override
	String getMarkerText() {
		switch (getWrappedNode().getNodeType()) {
			case 22:
				return "[";
			case 23:
				return "|";
			case 24:
				return "]";
			default:
				return " ";
		}
	}

	/**
	 * Reacts only to scope 1 on a begin mark, and only once: flag 512 is set before the skip
	 * check, so a skipped field is not looked at again either. When the option flag is on and the
	 * type is 83, nothing is laid out; otherwise the result's elements are inserted as expanded
	 * boxes after the end mark. Checked exceptions are rethrown wrapped in RuntimeException.
	 */
	@Override
	void update(int updateFlags) {
		try {
			if (updateFlags != 1 || getFieldPart() != 2)
				return;

			if (testFlag(512))
				return;

			setFlag(512, true);
			LayoutBox current, end;
			current = end = null;
			if (isSkippable())
				return;

			boolean isTOC = getOptions().getFlag() && getFieldType() == 83;
			ElementCollection newElems = isTOC ? null : getField().getElements();
			if (newElems != null) {
				// One-element arrays serve as out parameters for findRangeAfter.
				LayoutBox[] currArg = new LayoutBox[]{ current };
				LayoutBox[] endArg = new LayoutBox[] { end };
				findRangeAfter(currArg, endArg);
				current = currArg[0];
				end = endArg[0];
				insertField(current, end, newElems, true, null);
				getSection().getDocument().getManager().finishLayout();
			}
		}
		catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * A fixed type is decided by the type alone; any other field is judged by inspecting its built
	 * ContentBlock.
	 */
	boolean isSkippable() throws Exception {
		if (FieldTypeNames.isFixedType(getFieldType()))
			return FieldTypeNames.isSkippedType(getFieldType());

		return FieldTypeNames.isSkipped(getField());
	}

	@Override
	LayoutBox deepClone(LayoutBox other) throws Exception {
		if (other == null)
			other = new FieldNode2(node);

		FieldNode2 field = (FieldNode2)other;
		field.cachedName = cachedName;
		field.cachedField = cachedField;
		return super.deepClone(other);
	}

	@Override
	void linkCloned(HashMap map, LayoutBox cloneNode) {
		super.linkCloned(map, cloneNode);
		FieldNode2 clone = (FieldNode2)cloneNode;
		if (null == clone.previous)
			return;
		
		FieldNode2 mappedPrev = (FieldNode2)map.get(clone.previous);
		if (null == mappedPrev)
			return;

		previous = mappedPrev;
		mappedPrev.previous = this;
	}

	/**
	 * Lays out the stored result again with a NodeIndex that maps the begin marks already inside
	 * the field, then finishes layout.
	 */
	void updateResult(RangeContext index) throws Exception {
		updateRange(getField(), new NodeIndex(this, index), true);
	}

	/**
	 * Kind 0 replaces the boxes between separator and end; kind 2 adds expanded boxes after the
	 * end mark without indexing them, so docIndex becomes null; kind 1 spans the whole field from
	 * begin to end. A null range leaves the layout untouched.
	 */
	void updateRange(ContentBlock result, FieldRangeSink index, boolean refresh) throws Exception {
		FieldRange fieldRange = FieldRangeResolver.resolve(result, index);
		if (fieldRange == null)
			return;

		LayoutBox begin, end;
		begin = end = null;
		boolean expand = false;
		FieldRangeSink docIndex = index;
		switch (fieldRange.kind()) {
			case 0:
				LayoutBox[] beginArg = new LayoutBox[] { begin };
				LayoutBox[] endArg = new LayoutBox[] { end };
				findRangeBefore(beginArg, endArg);
				begin = beginArg[0];
				end = endArg[0];
				break;
			case 2:
				beginArg = new LayoutBox[] { begin };
				endArg = new LayoutBox[] { end };
				findRangeAfter(beginArg, endArg);
				begin = beginArg[0];
				end = endArg[0];
				expand = true;
				docIndex = null;
				break;
			case 1:
				begin = getBeginNode();
				end = getOwnerNode();
				break;
			default:
				throw new IllegalStateException("Unexpected field range type.");

		}
		releaseAttrs(begin);
		// The column (or header or footer box) of the field's line is laid out again with the new
		// result in it.
		Part column = begin.findAncestorWithFlag(2 | 1024);
		if (column != null) {
			column.setLaidOut(false);
			if (column.getSection() != null)
				column.getSection().recalculate();
		}
		// buildField is passed docIndex only when expand is false, which keeps index non-null
		// wherever buildField registers boxes.
		insertField(begin, end, fieldRange.getRange(), expand, docIndex);
		if (refresh)
			getSection().getDocument().getManager().finishLayout();
	}

	/**
	 * Climbs through frame (flag 16) and box-node (flag 32) containers and resets only the nearest
	 * attrs it finds; any other container flag ends the walk with nothing reset.
	 */
	private static void releaseAttrs(LayoutBox begin) throws Exception {
		Group parent = begin.getBlockContainer();
		while (parent != null) {
			Box clone = null;
			if (parent.getFlags() == 16)
				clone = ((LayoutFrame)parent).getFrame();
			else if (parent.getFlags() == 32)
				clone = (BoxNode)parent;
			else
				break;
			
			if (clone.getAttrs() != null) {
				clone.getAttrs().reset();
				break;
			}
			parent = clone.getParent();
		}
	}

	/** Whether the box lies inside this field, between its begin and end marks (story order). */
	boolean containsNode(LayoutBox box) {
		FieldNode2 begin = getBeginNode();
		FieldNode2 end = getOwnerNode();
		if (begin == null || end == null || getSection() == null)
			return false;
		NodeListCursor cursor = getSection().cursor();
		if (!cursor.moveTo(begin))
			return false;
		while (cursor.moveNext()) {
			Object current = cursor.current();
			if (current == end)
				return false;
			if (current == box)
				return true;
		}
		return false;
	}

	/**
	 * A separator gets there through its end mark, whose next is the begin.
	 */
	FieldNode2 getBeginNode() {
		switch (node.getNodeType()) {
			case 22:
				return this;
			case 23:
				return getOwnerNode().getBeginNode();
			case 24:
				return next;
			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	/**
	 * Links a begin mark to this field's end: the end's next becomes the node and the node's next
	 * the end. Called on a separator, it forwards to the end and sets the same link again; a begin
	 * mark throws.
	 */
	void insertAfter(FieldNode2 node) {
		switch (this.node.getNodeType()) {
			case 23:
				getOwnerNode().insertAfter(node);
				node.next = getOwnerNode();
				break;
			case 24:
				next = node;
				node.next = this;
				break;
			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	/**
	 * Returns the separator; getField reads null here as a field without a separator.
	 */
	FieldNode2 getFirstInRange() {
		switch (node.getNodeType()) {
			case 22:
				return getOwnerNode().getFirstInRange();
			case 23:
				return this;
			case 24:
				return previous;
			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	/**
	 * Links a separator to this field's end: the end's previous becomes the node and the node's
	 * previous the end. Called on a begin it forwards to the end; a separator throws.
	 */
	void insertBefore(FieldNode2 node) {
		switch (this.node.getNodeType()) {
			case 22:
				getOwnerNode().insertBefore(node);
				node.previous = getOwnerNode();
				break;
			case 24:
				previous = node;
				node.previous = this;
				break;
			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	/**
	 * The end mark owns the field: a begin reaches it through next, a separator through previous.
	 */
	FieldNode2 getOwnerNode() {
		switch (node.getNodeType()) {
			case 22:
				return next;
			case 23:
				return previous;
			case 24:
				return this;
			default:
				throw new IllegalStateException("Unexpected node type.");
		}
	}

	int getFieldType() {
		return getBeginNode().getWrappedNode().getSize();
	}

	BoxElement getWrappedNode() {
		return node;
	}

	/**
	 * Only built once both the begin and the end are reachable from this part; otherwise null is
	 * returned and nothing is cached, so a later call tries again. The wrapped nodes are cast to
	 * FieldBegin, LineElement and FieldResult.
	 */
	ContentBlock getField() throws Exception {
		if (null == cachedField) {
			switch (getFieldPart()) {
				case 1:
					if (getOwnerNode() != null && getBeginNode() != null)
						break;

					return null;
				case 2:
					if (getOwnerNode() == null)
						return null;

					break;
				case 3:
					if (getBeginNode() == null)
						return null;

					break;
				default:
					return null;
			}
			FieldBegin openPart = (FieldBegin)getBeginNode().node;
			LineElement closePart = (LineElement)getOwnerNode().node;
			FieldResult separatorPart = null != getFirstInRange() ? (FieldResult)getFirstInRange().node : null;

			cachedField = FieldResultFactory.create(openPart, separatorPart, closePart);
		}
		return cachedField;
	}

	/**
	 * The text of the field's result (ShapeStateTracker: an empty result is left at once): the
	 * number the layout gives a page-number field on a page (getNodeRef), else the stored result,
	 * where a picture (a BARCODE's) stands as the picture placeholder character; "" while the
	 * field is incomplete.
	 */
	String getContent() throws Exception {
		ContentBlock field = getField();
		if (field == null)
			return "";
		// For example, a type-26 field in a five-page document shows "5"; a result of -1 falls
		// back to the stored result text.
		int number = getNodeRef();
		String text = number >= 0 ? Integer.toString(number) : field.getResultText();
		return text.isEmpty() && field.getChildNodes(1).containsNodeType(18) ? NodeConstants.MARKER_PREFIX : text;
	}

	void setField(ContentBlock field) {
		cachedField = field;
	}

	/**
	 * Types 3, 37 and 72 give a '#'-prefixed name (a type-37 field only when it has bookmark
	 * text), type 88 gives its bare name, and every other type gives "".
	 */
	String getBookmarkName() throws Exception {
		switch (getFieldType()) {
			case 3:
				return '#' + ((RefField)getField()).getBookmarkText();
			case 37:
				RefField ref = (RefField)getField();
				if (ref.hasBookmarkText())
					return '#' + ref.getBookmarkText();
				break;
			case 72:
				return '#' + ((SequenceField)getField()).getName();
			case 88:
				return ((TextField)getField()).getName();
			default:
				break;
		}

		return "";
	}

	/**
	 * Returns -1 for any type not listed, which tells getContent to use the stored result.
	 */
	int getNodeRef() throws Exception {
		switch (getFieldType()) {
			case 26:
				return getSectionPageCount();
			case 33:
				return rowOffset(this);
			case 37:
				return resolveFieldIndex();
			case 65:
				return sectionCount(this);
			case 66:
				return sectionPosition(this);
		}
		return -1;
	}

	/**
	 * Starts at the first box after the end mark; throws when the end mark is not in the block or
	 * nothing follows it.
	 */
	private void findRangeAfter(LayoutBox[] start, LayoutBox[] end) {
		NodeListCursor fieldLeaves = getSection().getParentBlock().cursor();
		if (!fieldLeaves.seek(getOwnerNode()) || !fieldLeaves.hasNext())
			throw new IllegalStateException();

		start[0] = (LayoutBox)fieldLeaves.next();
		end[0] = null;
		while (((LayoutBox)fieldLeaves.next()).isExpanded()) {
			end[0] = (LayoutBox)fieldLeaves.next();
			if (!fieldLeaves.hasNext())
				throw new IllegalStateException();
		}
	}

	/**
	 * Starts at the first box after the separator; if that box is already the end mark, the result
	 * is empty, end stays null and detachRange removes nothing.
	 */
	private void findRangeBefore(LayoutBox[] start, LayoutBox[] end) {
		NodeListCursor nldCur = getSection().getParentBlock().cursor();
		if (!nldCur.seek(getFirstInRange()))
			throw new IllegalStateException();

		if (!nldCur.hasNext())
			throw new IllegalStateException();

		start[0] = (LayoutBox)nldCur.next();
		if (start[0] == getOwnerNode()) {
			end[0] = null;
			return;
		}
		else if (!nldCur.seek(getOwnerNode()))
			throw new IllegalStateException();

		if (!nldCur.hasPrevious())
			throw new IllegalStateException();

		end[0] = (LayoutBox)nldCur.next();
	}

	/**
	 * The new boxes are built with begin as the preceding box before the old range from begin to
	 * end is detached.
	 */
	private LayoutBox insertField(LayoutBox begin, LayoutBox end, ElementCollection elements, boolean expanded, FieldRangeSink index) throws Exception {
		LayoutBox firstInRange = buildField(elements, begin, expanded, index);
		detachRange(begin, end);
		return firstInRange;
	}

	private static void detachRange(LayoutBox first, LayoutBox last) throws Exception {
		// A null end means there is no old range to detach.
		if (last == null)
			return;

		LayoutManager engine = first.getSection().getDocument().getManager();
		NodeListCursor curExisting = first.getSection().getParentBlock().cursor();
		curExisting.start(first);
		boolean done;
		do {
			done = curExisting.next() == last;
			engine.detach((LayoutBox)curExisting.next());
		}
		while (!done && last.hasLink());
	}

	/**
	 * Special or edge-collapsed collections produce no boxes and return null. Each walked box is
	 * marked expanded or registered in index, and applyUpdate runs for every one of them.
	 */
	private LayoutBox buildField(ElementCollection elements, LayoutBox preceding, boolean expand, FieldRangeSink index) throws Exception {
		if (elements.isSpecial() || elements.isCollapsedAtEdge())
			return null;

		LayoutBox firstInRange = null;
		LayoutWalker walkState = new LayoutWalker(elements, preceding);
		while (walkState.advance()) {
			if (firstInRange == null) {
				walkState.getState().section = getSection();
				firstInRange = walkState.getCurrent();
			}
			if (expand)
				walkState.getCurrent().setExpanded(true);

			getSection().getDocument().getManager().applyUpdate(walkState.getState(), walkState.getCurrent());
			if (!expand)
				index.register(walkState.getCurrent());
		}
		return firstInRange;
	}

	private int getSectionPageCount() {
		return getDocument().getPages().getCount();
	}

	/**
	 * The bookmark is looked up by its text; when it is found, the field records it as its target
	 * and gets the row offset of the bookmark's mark.
	 */
	private int resolveFieldIndex() throws Exception {
		RefField field = (RefField)getField();
		MarkerBox bookmark = (MarkerBox)getDocument().getTextMeasure().find(field.getBookmarkText());
		if (null == bookmark)
			return -1;

		field.setBookmarkTarget(bookmark.getMarker());
		return rowOffset(bookmark);
	}

	/**
	 * Returns the line number of the line holding the nearest linked box, or -1 when there is no
	 * such box or line.
	 */
	static int rowOffset(LayoutBox node) {
		LayoutBox rowNode = findRowNode(node);
		if (rowNode == null)
			return -1;
	
		LayoutNode layoutNode = rowNode.findLineAncestor();
		return layoutNode == null ? -1 : layoutNode.computeLineNumber();
	}

	private static int sectionPosition(LayoutBox node) throws Exception {
		LayoutBox rowNode = findRowNode(node);
		if (rowNode == null)
			return -1;
	
		LayoutNode lineNode = rowNode.findLineAncestor();
		if (lineNode == null)
			return -1;
		Sheet owner = lineNode.getSheet();
		// Starts at 0 or 1 depending on spacing (a first page with spacing), then adds one per earlier node on the same sheet.
		// With no spacing and two earlier nodes, the result is 3.
		int offset = owner.getPrevSection().getSpacing() != 0 ? 0 : 1;
		LayoutNode current = owner.getPrevSection().getPrevNode();
		
		// Counting stops at the first node on another sheet or when the chain ends.
		while (null != current && current.getSheet() == owner) {
			++offset;
			current = current.getPrevNode();
		}
		
		return offset;
	}

	/**
	 * Counts this line's sheet and every one before it (the section's number). Returns 0 when the
	 * node is not on a line.
	 */
	private static int sectionCount(LayoutBox node) {
		LayoutNode lineNode = node.findLineAncestor();
		if (lineNode == null)
			return 0;

		Sheet owner = lineNode.getSheet();
		int result = 0;
		while (owner != null) {
			++result;
			owner = owner.getPrevLayout();
		}
		
		return result;
	}

	/**
	 * A linked node is returned as it is; otherwise the block is searched, and null comes back
	 * when the node is not in the block or no linked box is found.
	 */
	private static LayoutBox findRowNode(LayoutBox node) {
		if (node.hasLink())
			return node;

		NodeListCursor cursor = node.getSection().getParentBlock().cursor();
		if (cursor.seek(node)) {
			while (cursor.hasPrevious()) {
				node = (LayoutBox)cursor.next();
				if (node.hasLink()) {
					return node;
				}
			}
			
			cursor = node.getSection().getParentBlock().cursor();
			while (cursor.hasNext()) {
				LayoutBox candidate = (LayoutBox)cursor.next();
				if (candidate.hasLink())
					return candidate;
			}
		}

		return null;
	}

}
