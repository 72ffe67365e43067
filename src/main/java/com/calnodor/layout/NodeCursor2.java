/*
 * Iterates the nodes of an ElementCollection by moving its own copy of the range start, and copies
 * the current node for range processing. hasNext does the stepping and next only returns the node
 * reached, so each next must follow a hasNext. Moves report events to onMove, which can reposition
 * the cursor. When the range has a bookmark span, inclusion checks limit the nodes to that span.
 */
package com.calnodor.layout;

import java.util.Iterator;

class NodeCursor2 implements CursorMoveListener, Iterator {

	private ElementCollection range;
	private boolean includeStart;
	private Cursor position;

	NodeCursor2(ElementCollection range) {
		this(range, false);
	}

	protected NodeCursor2(ElementCollection range, boolean includeStart) {
		this.range = range;
		this.includeStart = includeStart;
	}

	boolean hasNodeAhead() {
		return stepNode(true);
	}

	boolean stepNode(boolean directionForward) {
		return stepNodeWithin(directionForward, true);
	}

	boolean stepNodeWithin(boolean directionForward, boolean topOnly) {
		// A range whose cursor has no node, or one collapsed at its edge, yields nothing.
		if (range.isSpecial() || range.isCollapsedAtEdge())
			return false;

		// On the first call, an inclusive start yields the start node itself without moving, if it is
		// included.
		if (position == null) {
			// The cursor is created on the first call as a copy, so the range's own start is never
			// moved.
			position = range.getStart().copy();
			if (range.isStartInclusive() && allowsCurrent()) return true;
		}

		if (shouldStop(true)) return false;

		for (;;) {
			ContainerNode nodeBefore = currentNode();
			
			for (;;) {
				if (!position.moveTo(null, true, directionForward, true, !topOnly, true, this))
					return false;
				if (shouldStop(topOnly)) return false;
				// In top-only mode the move repeats until the cursor is off a node's end and on a
				// different node than before, so a node is not reported twice.
				if (!topOnly || !position.isAtEnd() && currentNode() != nodeBefore) break;
			}
			
			if (allowsCurrent()) return true;
		}
	}

	private boolean shouldStop(boolean topOnly) {
		if (!isAtEnd()) return false;
		// On the end node, an exclusive end stops unless it is also the start node. A top-only
		// walk then stops once the cursor is past the node's end, and a deep walk stops at the end
		// position.
		if (!isAtStart() && !range.isEndInclusive()) return true;
		if (position.isAtEnd() && topOnly) return true;
		return !topOnly && position.equalsPosition(range.getEnd());
	}

	private boolean allowsCurrent() {
		return includeStart || isCurrentIncluded();
	}

	protected boolean isCurrentIncluded() {
		return isNodeIncluded(currentNode());
	}

	protected boolean isNodeIncluded(ContainerNode node) {
		// With a bookmark, a node other than its container counts only if it lies under it. Type 5
		// ancestors are climbed until the bookmark is reached. Then the child index of that last
		// node (if indexed) or of its type 7 ancestor must fall in the span: with span 2 to 4,
		// index 3 is kept and index 5 is not.
		if (range.hasBookmark() && node != range.getBookmark()) {
			for (ContainerNode top = node;;) {
				ContainerNode parent = top.getAncestorByType(5);
				if (parent == null) return false;

				if (parent == range.getBookmark()) {
					if (NodeUtil3.isAlwaysIncluded(top)) return true;
					ContainerNode textBox = NodeUtil3.isIndexedNode(top) ? top : top.getAncestorByType(7);
					if (textBox == null) return false;

					int offset = textBox.getContainerParent().indexOfChild(textBox);
					return offset >= range.getBookmarkStart() && offset <= range.getBookmarkEnd();
				}

				top = parent;
			}
		}

		return true;
	}

	private boolean isBookmarkNode(ContainerNode node) {
		if (!range.hasBookmark()) return false;
		
		ContainerNode bookmark = range.getBookmark();
		return node == bookmark || NodeUtil3.isAlwaysIncluded(node) && node.getContainerParent() == bookmark;
	}

	ContainerNode fetchNode(NodeFilter filter, int partBehavior) throws Exception {
		boolean includeStart = isStartBehavior(partBehavior);
		boolean includeEnd = isEndBehavior(partBehavior);

		return fetchTransformed(currentNode(), filter, null, includeStart, includeEnd);
	}

	protected ContainerNode fetchTransformed(ContainerNode node, NodeFilter filter, CloneContext2 context, boolean includeParts, boolean deep) throws Exception {
		ContainerNode copied = copyNode(node, context, includeParts, deep, true);
		if (copied == null) return null;

		if (node.getNodeType() == 21) {
			Cursor start = getRange().getStart();
			Cursor end = getRange().getEnd();

			NoteRef noteRef = (NoteRef)copied;
			// Only a type 21 node at the range's start or end is trimmed. A 10-character text with
			// the start at 3 and the end at 8 gives length 5, extracted from offset 3; a middle
			// node keeps its full length and is not extracted.
			int startOffset = isAtStart() ? start.getOffset() : 0;
			int endOffset = isAtEnd()
				? end.isAtEnd()
					? noteRef.getText().length()
					: end.getOffset()
				: noteRef.getText().length();
			int length = endOffset - startOffset;

			if (length < noteRef.getText().length())
				copied = noteRef.extractText(startOffset, length, !includeParts);
		}

		if (filter != null)
			copied = filter.transform(node, copied, deep, context);

		return copied;
	}

	private ContainerNode copyNode(ContainerNode node, CloneContext2 context, boolean includeSelf, boolean deep, boolean checkIncluded) throws Exception {
		if (checkIncluded && !isNodeIncluded(node)) return null;
		if (isSkipped(node)) return null;
		// Without includeSelf the node itself comes back, not a copy.
		if (!includeSelf) return node;

		ContainerNode copy = node.cloneNodeWithCallback(false, context);
		if (deep && node.isComposite()) {
			NodeList2 list = (NodeList2)node;
			NodeList2 copyList = (NodeList2)copy;

			// Children of the bookmark container, or of an always-included node directly under it,
			// are copied without the inclusion check.
			boolean collectAll = isBookmarkNode(node);

			for (ContainerNode child = list.getFirstChild(); child != null; child = child.getNextSibling()) {
				ContainerNode childCopy = copyNode(child, context, true, true, collectAll);
				if (childCopy != null) copyList.linkAsLastChild(childCopy);
			}
		}

		return copy;
	}

	protected boolean isSkipped(ContainerNode node) {
		return false;
	}

	private boolean isStartBehavior(int partBehavior) {
		switch (partBehavior) {
			case 0:
				return true;

			case 1:
				// Behavior 1 copies only a type 21 node and never deeply; other nodes come back
				// uncopied.
				return currentNode().getNodeType() == 21;

			default:
				throw new IllegalArgumentException("Parameter name: behavior");
		}
	}

	private boolean isEndBehavior(int partBehavior) {
		switch (partBehavior) {
			case 0:
				return true;

			case 1:
				return false;

			default:
				throw new IllegalArgumentException("Parameter name: behavior");
		}
	}

	protected void afterAction(int action) {
	}

	protected static ContainerNode resolveStartNode(ContainerNode node) {
		if (node == null) return null;
		return node.getNodeType() != 3
			? node
			: node.getParentNode();
	}

	protected static ContainerNode resolveEndNode(ContainerNode node) {
		try {
			if (node == null) return null;

			switch (node.getNodeType()) {
				case 3:
					return ((ParagraphHolder)node).getFirstChild();

				case 4:
					ParagraphHolder holder = ((ParagraphMarker)node.getParentNode()).buildChildMarkup();
					return holder != null ? holder.getFirstChild() : null;

				default: return node;
			}
		}
		catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public boolean hasNext() {
		return hasNodeAhead();
	}

	@Override
	public Object next() {
		return currentNode();
	}

	@Override
	public void onMove(int action) {
		switch (action) {
			// Event 4 moves the cursor to the end of a type 3 node's parent. Event 5 moves it to
			// the start of the first child of a type 3 node, or of the markup that a type 4 node's
			// parent builds.
			case 4:
				ContainerNode started = resolveStartNode(currentNode());
				if (started != currentNode()) position = Cursor.endAt(started);
				break;

			case 5:
				ContainerNode ended = resolveEndNode(currentNode());
				if (ended != currentNode()) position = Cursor.startAt(ended);
				break;
		}

		afterAction(action);
	}

	protected boolean isAtStart() {
		return range.getStart().sameNode(position);
	}

	protected boolean isAtEnd() {
		return range.getEnd().sameNode(position);
	}

	ElementCollection getRange() {
		return range;
	}

	ContainerNode currentNode() {
		return position != null ? position.getNode() : null;
	}

	Cursor getPosition() {
		return position;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
