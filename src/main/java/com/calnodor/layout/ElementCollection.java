/*
 * A range of nodes between a start cursor and an end cursor, which can be narrowed to a span of
 * children of a type 5 ancestor; NodeCursor2 iterates it. The constructors turn nodes and
 * inclusivity flags into cursors. An inclusive start becomes a cursor at the node's start and an
 * exclusive one a cursor at its end; the end works the other way round. normalize splits type 21
 * nodes at the cursor offsets, and the scans walk the iterated nodes.
 */
package com.calnodor.layout;

import java.util.Iterator;

class ElementCollection implements Iterable {

	static ElementCollection FULL_RANGE = new ElementCollection(Cursor.empty, Cursor.empty);

	private Cursor start;
	private Cursor end;
	private ContainerNode bookmark;
	private int bookmarkStartOffset;
	private int bookmarkEndOffset;

	ElementCollection(ContainerNode start, ContainerNode end) {
		this(start, true, end, true);
	}

	ElementCollection(ContainerNode start, boolean startInclusive, ContainerNode end, boolean endInclusive) {
		this(start, startInclusive, end, endInclusive, null);
	}

	ElementCollection(ContainerNode start, boolean startInclusive, ContainerNode end, boolean endInclusive, NamedShapeOption bookmark) {
		this(startInclusive ? Cursor.startAt(start) : Cursor.endAt(start),
			 endInclusive ? Cursor.endAt(end) : Cursor.startAt(end),
			 bookmark);
	}

	ElementCollection(Cursor start, Cursor end) {
		this(start, end, null);
	}


	ElementCollection(Cursor start, Cursor end, NamedShapeOption bookmark) {
		this.start = start;
		this.end = end;

		// A flagged option narrows the range to its type 5 ancestor. The low bits give the first
		// child index kept, and the high bits minus one give the last, so low 2 and high 5 keep
		// indexes 2 to 4.
		if (bookmark != null && bookmark.isFlagged()) {
			this.bookmark = bookmark.getAncestorByType(5);
			if (this.bookmark == null) throw new IllegalStateException("The bookmark range is invalid.");

			bookmarkStartOffset = bookmark.getLowBits();
			bookmarkEndOffset = bookmark.getHighBits() - 1;
		}
		else {
			this.bookmark = null;
			bookmarkStartOffset = -1;
			bookmarkEndOffset = -1;
		}
	}

	/** Whether a node of the type lies in the range. */
	boolean containsNodeType(int type) {
		for (Iterator it = iterator(); it.hasNext();) {
			if (((ContainerNode) it.next()).getNodeType() == type)
				return true;
		}
		return false;
	}

	void normalize() throws Exception {
		// A start inside a type 21 node is split at its offset and moved to the start. When the
		// end is on the same node with an offset, that offset drops by the split offset, so 7
		// after a split at 3 becomes 4.
		if (start.getNode().getNodeType() == 21 && !start.isAtEnd()) {
			NoteRef noteRef = (NoteRef)start.getNode();
			int offset = start.getOffset();

			noteRef.splitBefore(offset);
			start.resetLength();
			start.moveToStart();

			if (isReversed() && end.getOffset() != -1)
				end.setOffset(end.getOffset() - offset);
		}

		// An end with a positive offset in a type 21 node is split after that offset and moved to
		// the node's end.
		if (end.getNode().getNodeType() == 21 && end.getOffset() > 0) {
			((NoteRef)end.getNode()).splitAfter(end.getOffset());
			end.resetLength();
			end.moveToEnd();
		}
	}

	void process(Visitor visitor, NodeFilter filter, int behavior) throws Exception {
		new RangeProcessor(this, visitor, filter, behavior).run();
	}

	boolean hasSameKindAt(int kind) {
		return NodeUtil3.getAncestorOrSelf(start.getNode(), kind) == NodeUtil3.getAncestorOrSelf(end.getNode(), kind);
	}

	@Override
	public Iterator iterator() {
		return new NodeCursor2(this);
	}

	boolean isSpecial() {
		return start.hasNoNode() || end.hasNoNode();
	}

	boolean isReversed() {
		return start.sameNode(end);
	}

	boolean isStartInclusive() {
		return !start.isAtEnd();
	}

	boolean isEndInclusive() {
		return !end.isAtStart();
	}

	/** Same as getStart. */
	Cursor getFirst() {
		return getStart();
	}

	/** Same as getEnd. */
	Cursor getLast() {
		return getEnd();
	}

	Cursor getStart() {
		return start;
	}

	Cursor getEnd() {
		return end;
	}

	boolean hasBookmark() {
		return bookmark != null;
	}

	ContainerNode getBookmark() {
		return bookmark;
	}

	int getBookmarkStart() {
		return bookmarkStartOffset;
	}

	int getBookmarkEnd() {
		return bookmarkEndOffset;
	}

	/**
	 * For a type 21 end, the range is collapsed when both cursors share the node and either the
	 * start offset is at or past the end offset or the start is at the node's end. Otherwise equal
	 * positions decide.
	 */
	boolean isCollapsedAtEdge() {
		return getEnd().getNode().getNodeType() != 21
			? start.equalsPosition(end)
			: start.sameNode(end) && (start.getOffset() >= end.getOffset() || start.isAtEnd());
	}

	/** The bookmarks that start in the range, by name (letter case ignored). */
	java.util.Map<String, BookmarkRange> getBookmarks() {
		// Keys ignore letter case, so a later node whose name differs only in case replaces the
		// earlier entry.
		java.util.TreeMap<String, BookmarkRange> bookmarks = new java.util.TreeMap<String, BookmarkRange>(String.CASE_INSENSITIVE_ORDER);
		for (Object node : this) {
			if (node instanceof NamedShapeOption) {
				NamedShapeOption start = (NamedShapeOption) node;
				bookmarks.put(start.getName(), new BookmarkRange(start));
			}
		}
		return bookmarks;
	}

	/** The names of the bookmarks that start in the range. */
	String[] getBookmarkNames() {
		return getBookmarks().keySet().toArray(new String[0]);
	}
}
