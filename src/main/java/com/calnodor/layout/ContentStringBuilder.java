/*
 * Flattens a tree of container nodes into one string, plus a sorted list that maps each appended
 * segment's start offset to the node it came from, so any text offset can be traced back to a node
 * and its segment start. The constructors and reset walk the tree from the root with appendNode.
 * For each node, classify decides whether to skip it, append one substitute character, append its
 * own text, or descend into its children and then add an end marker. classify keeps collapsing and
 * depth as running state across that single walk.
 */
package com.calnodor.layout;

import app.stream.IntObjectList;
import app.stream.Objects2;
import app.stream.StringBuilders;

/**
 * Creates text string for some element collection
 */
class ContentStringBuilder {

	private ContainerNode rootNode;
	private ElementCollection range;
	private int depth;
	private boolean collapsing;

	/**
	 * Caches the last offset looked up and its segment index, with -1 meaning nothing is cached;
	 * reset clears both because the segments change.
	 */
	private int cachedKey = -1;
	private int cachedResult = -1;

	/**
	 * Keys are segment start offsets in buffer, added in non-decreasing order during the walk,
	 * which the binary search in searchSegment relies on.
	 */
	private IntObjectList offsets = new IntObjectList();
	private StringBuilder buffer = new StringBuilder();
	private String cachedText;

	/**
	 * This form collapses from the start; the range form only collapses inside the range, through
	 * classify.
	 */
	ContentStringBuilder(ContainerNode rootNode) {
		collapsing = true;
		this.rootNode = rootNode;
		this.range = null;
		appendNode(this.rootNode, 0);
	}

	ContentStringBuilder(ContainerNode rootNode, ElementCollection range) {
		collapsing = false;
		this.rootNode = rootNode;
		this.range = range;
		appendNode(this.rootNode, 0);
	}

	void reset() {
		buffer.setLength(0);
		cachedText = null;
		offsets.clear();
		cachedResult = -1;
		cachedKey = -1;
		// Restores the starting mode the constructors choose: collapsing from the start only when
		// there is no range.
		collapsing = range == null;
		depth = 0;
		appendNode(this.rootNode, 0);
	}

	ContainerNode getNodeAt(int offset) {
		return (ContainerNode)offsets.valueAt(findSegment(offset));
	}

	int getOffsetAt(int offset) {
		return offsets.keyAt(findSegment(offset));
	}

	private int findSegment(int offset) {
		// Repeated lookups of the same offset, such as getNodeAt followed by getOffsetAt, reuse a
		// single search.
		if (offset == cachedKey)
			return cachedResult;

		cachedKey = offset;
		cachedResult = searchSegment(offset);
		return cachedResult;
	}

	// binary search for the segment whose start offset covers the given offset
	private int searchSegment(int offset) {

		int l = 0;
		int h = offsets.size();
		int i = 0;

		while (l <= h) {
			// A segment matches when offset is at or past its key and below the next key, and the
			// last segment runs up to Integer.MAX_VALUE. With keys 0, 5 and 9, an offset of 7
			// returns index 1.
			i = (l + h) >> 1;
			int value = offsets.keyAt(i);
			int nextValue = i + 1 < offsets.size() ?
					offsets.keyAt(i + 1) : Integer.MAX_VALUE;
			if (offset < value) h = i - 1;
			else if (offset >= nextValue) l = i + 1;
			else return i;
		}

		// Falls back to the first segment when no segment matches.
		return 0;
	}

	private void appendText(int pos, ContainerNode node, String text) {
		StringBuilders.append(buffer, text);
		offsets.add(pos, node);
	}

	/**
	 * appendNode reads these codes: 1 skips the node, 3 replaces it with one collapse character,
	 * and 2 adds no own text and no end marker, though a composite's children are still walked. 0
	 * appends the node's text or end marker. Meeting the range start turns collapsing on, and
	 * meeting the range end turns it off.
	 */
	private int classify(ContainerNode node) {

		if (range != null && node ==
				range.getStart().getNode()) {
			collapsing = true;
			return 0;
		}
		if (range != null && node ==
				range.getEnd().getNode()) {
			collapsing = false;
			return 2;
		}

		if (!collapsing)
			return 2;

		int nodeType = node.getNodeType();

		// Type 22 and 24 nodes bracket a nested stretch that depth counts; only the outermost
		// opener returns 0, and everything inside the stretch returns 2.
		if (nodeType == 22) {
			++depth;
			if (depth == 1)
				return 0;
			return 2;
		}
		else if (nodeType == 24) {
			--depth;
			return 2;
		}
		else if (depth > 0)
			return 2;

		switch (nodeType) {
		case 4:
			// The root itself is not skipped here; it falls through to code 0.
			if (node != rootNode)
				return 1;
			break;
		case 5:
		case 19:
		case 20:
		case 27:
		case 33:
			return node != rootNode ? 3 : 0;
		case 17:
		case 18:
			return 3;
		case 26:
			return 0;
		case 28:
			return 2;
		}

		return 0;
	}

	private static char getCollapseChar(ContainerNode node) {
		switch (node.getNodeType()) {
			case 5:
				return '\uE006';
			case 17:
			case 18:
				return '\uE001';
			case 19:
				return '\uE015';
			case 20:
				return '\uE014';
			case 27:
		    	return '\uE008';
			case 33:
				return '\uE010';
		}

		throw new IllegalStateException("Unexpected collapse character.");
	}

	private int appendNode(ContainerNode node, int pos) {
		// Returns how many characters this node added; the caller adds that to pos, so the next
		// sibling's segment starts right after this one.
		int code = classify(node);

		if (code == 1)
			return 0;

		if (code == 3) {
			char cc = getCollapseChar(node);
			appendText(pos, node, Character.toString(cc));
			return 1;
		}

		if (node.isComposite()) {
			int total = 0;
			NodeList2 root = (NodeList2)node;

			for (Object item : root.getChildNodes()) {
				// Each child starts at pos plus the lengths of the children before it.
				int nodeLength = appendNode(
					(ContainerNode)item, pos);

				total += nodeLength;
				pos += nodeLength;
			}

			// The composite's marker goes after its children's text, at the offset where they end,
			// and counts towards the returned length.
			if (classify(root) != 2) {
				String elText = markerFor(root);

				if (elText.length() > 0) {
					appendText(pos, root, elText);
					total += elText.length();
				}
 			}

			return total;
		}
		else if (code == 2) {
			return 0;
		}
		else {
			// A leaf with empty text records no segment and returns 0.
			String text = textOf(node);

			if (text.length() > 0)
				appendText(pos, node, text);

			return text.length();
		}
	}

	String toText() {
		if (cachedText == null)
			cachedText = buffer.toString();
		return cachedText;
	}

	private static String textOf(ContainerNode node) {
		if (node instanceof AbsoluteTabNode)
			return Character.toString('\uE017');
		else if (node.getNodeType() == 22)
			return Character.toString('\uE013');
		else if (node.getNodeType() == 24)
			return Character.toString('\uE016');
		return node.getText();
	}

	private String markerFor(NodeList2 node) {
		int marker = 0;

		// Type 8 nodes pick among fixed marker characters by end-of-cell, emptiness and the root's
		// type, and type 6 gets its own marker. Any other node, or a marker of 0, falls back to
		// the node's own text.
		if (node.getNodeType() == 8) {
				marker = ((ElementNode)node).isEndOfCell() ?
					(((ElementNode)node).getParentNode().isLast() ? 0xE016 : 0xE00F) :
					(((ElementNode)node).isEmpty() ?
						rootNode.getNodeType() == 7 ? 0xE004 : 0xE00D :
						rootNode.getNodeType() == 20 &&
							Objects2.equal(node.getParentNode(), rootNode) &&
							node.isLast() ? 0xE016 : 0xE00D);
		}
		else if (node.getNodeType() == 6)
			marker = 0xE003;

		return marker != 0 ? Character.toString((char)marker) : node.getOwnText();
	}
}
