package com.amazon.B.d.e.model;

import com.ibm.icu.text.UTF16;

import com.amazon.B.d.e.node.InlineContainerNode;
import com.amazon.B.d.e.node.Interval;
import com.amazon.B.d.e.node.Node2;
import com.amazon.B.d.e.node.PositionedChunk;
import com.amazon.B.d.e.node.TextContract;
import com.amazon.B.d.e.node.TextNode2;
import com.amazon.ebook.document.content.style.StyleBlock;
import com.amazon.B.d.e.node2.NodeKind;
import com.amazon.ebook.document.exception.ChangeException;
import com.amazon.reader.style.StyleEvent;
import com.amazon.document.value.PropertyMap;

import annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ContentStore encapsulates the text data in a container. Text formatting
 * is specified using styled events on part of the text. In addition,
 * ContentStore stores inline containers added into the content. It also
 * provides API to get, add and remove the formatting style for a range of text.
 * 
 */
class ContentStore {

	/**
	 * Chunks are kept in offset order, with each offset equal to the sum of the lengths before it;
	 * findChunkIndex and shiftChunks rely on that order.
	 */
	private final List<Node2> chunks;
	/**
	 * Kept sorted by start, then longer events first for the same start; collectStyleEventIndices
	 * stops early relying on this.
	 */
	private final List<StyleBlock> styleEvents;
	/**
	 * Keyed by (start, length), so any change to an event's position must remove and re-put its
	 * entry, or lookups go stale.
	 */
	private final Map<Interval, StyleBlock> styleEventIndex;

	/**
	 * Counted in code points, not chars; an inline container counts as its chunk length.
	 */
	private int length = 0;

	/**
	 * Constructor for <code>ContentStore</code> class.
	 */
	public ContentStore() {
		chunks = new ArrayList<Node2>();
		styleEvents = new ArrayList<StyleBlock>();
		styleEventIndex = new HashMap<Interval, StyleBlock>();
		this.length = 0;
	}

	/**
	 * Returns the chunks available inside the store.
	 * 
	 * @return The chunks available inside the store.
	 */
	public List<Node2> getChunks() {
		return chunks;
	}

	/**
	 * Returns list of style events.
	 */
	public List<StyleBlock> getStyleEvents() {
		return this.styleEvents;
	}

	/**
	 * Returns length which is the sum of all the chunks present.
	 */
	public int getLength() {
		return this.length;
	}

	/**
	 * Append a block of text to the store (adjacent text is merged together in
	 * to a single text speceified) The length is automatically updated.
	 */
	public void appendText(@NotNull String aText) {
		if (aText == null) {
			throw new NullPointerException("aText");
		}

		if (chunks.size() == 0) {
			TextNode2 text = new TextNode2(length);
			text.append(aText);
			chunks.add(text);
		} else {
			final Node2 chunk = chunks.get(chunks.size() - 1);
			// Merging into the last text chunk keeps adjacent text in a single chunk, so no two
			// text chunks sit next to each other.
			if (chunk.getNodeType() == NodeKind.TEXT) {
				((TextNode2) chunk).append(aText);
			} else {
				TextNode2 text = new TextNode2(length);
				text.append(aText);
				chunks.add(text);
			}
		}

		// Code points are counted, so a surrogate pair such as an emoji adds 1, not 2.
		length += aText.codePointCount(0, aText.length());
	}

	/**
	 * Appends an inline container to the store(i.e. an inline image). The
	 * length is automatically updated.
	 */
	public void appendInlineContainer(@NotNull Container aContainer) {
		if (aContainer == null) {
			throw new NullPointerException("aContainer");
		}
		final InlineContainerNode content = new InlineContainerNode(length,
				aContainer);
		chunks.add(content);
		length = length + content.getLength();
	}

	/**
	 * Removes an inline container from the store
	 */
	public void removeInlineContainer(@NotNull Container aContainer) {
		if (aContainer == null) {
			throw new NullPointerException("aContainer");
		}

		PositionedChunk inlineChunk = null;
		boolean contains = false;
		// The loop does not stop at the first match; if the same container was added twice, the
		// last occurrence is removed.
		for (final Node2 chunk : chunks) {
			if (chunk.getNodeType() == NodeKind.INLINE_CONTAINER
					&& ((InlineContainerNode) chunk).getContainer() == aContainer) {
				contains = true;
				inlineChunk = (PositionedChunk) chunk;
			}
		}
		if (!contains) {
			throw new ChangeException(
					"Inline Container to be removed is not present");

		}

		int offset = inlineChunk.getOffset();
		/*
		 * check if any style event is overlapping with the Container to be
		 * removed. If it is overlapping then throw changeexception
		 */
		if ((findStyleEventIndices(offset, 1).size()) > 0) {
			throw new ChangeException(
					"This Inline Container cannot be removed since it has style Event .");
		}

		chunks.remove(inlineChunk);
		// Events and chunks after the removed position move back by one. The length is decremented
		// by 1, which assumes an inline container is exactly one unit long.
		shiftStyleEvents(offset + 1, -1);
		shiftChunks(offset + 1, -1);
		length--;

	}

	/**
	 * Returns the chunk number corresponding to the offset in the store, or -1
	 * if no chunk contains the offset
	 */
	private int findChunkIndex(int anOffset) {
		int chunkIx = 0;
		for (final Node2 chunkObject : chunks) {
			final PositionedChunk chunk = (PositionedChunk) chunkObject;
			if (anOffset >= chunk.getOffset()
					&& anOffset < chunk.getOffset() + chunkObject.getLength()) {
				return chunkIx;
			}
			// Chunks are in offset order, so once a chunk starts past the offset none later can
			// contain it.
			if (chunk.getOffset() > anOffset) {
				break;
			}
			chunkIx += 1;
		}
		return -1;
	}

	private List<Integer> findStyleEventIndices(int aStart, int aLength) {
		return collectStyleEventIndices(aStart, aLength, false, false);
	}

	private List<Integer> collectStyleEventIndices(int aStart, int aLength,
			boolean includeStart, boolean includeEnd) {
		final Interval interval = new Interval(aStart, aLength);
		final List<Integer> eventIndices = new ArrayList<Integer>();
		int eventIx = 0;

		for (final StyleBlock event : styleEvents) {

			final int start = event.getStart();
			// The list is sorted by start, so an event starting beyond the interval's end means
			// all later ones do too.
			if (start > aStart + aLength) {
				break;
			}

			// Despite the variable name, this holds the event's length, which Interval.overlaps
			// takes as its second argument.
			final int end = event.getLength();

			if (interval.overlaps(start, end, includeStart, includeEnd)) {
				eventIndices.add(eventIx);
			}
			eventIx += 1;
		}
		return eventIndices;
	}

	/**
	 * Creates a style event holder
	 * 
	 * @param touchingAccept
	 *            For Example: If there Style events are defined as follows SE 1
	 *            = 0-10 SE 2 = 11-13
	 * 
	 *            If we want to create a style event of interval 10-11, then we
	 *            get Invalid input exception. If we pass touch Accept as :
	 *            True, then we can then get SE 3 = 10-11. If we pass touch
	 *            Accept as: False, and pass the interval as 10-12 we get
	 *            invalid input exception. If we pass the interval as 11-12, then
	 *            also we get Invalid input exception.
	 * 
	 * @return StyleBlock
	 * 
	 * @param a
	 *            offset and an interval. StyleBlock overlapps with another
	 *            validations are done if style event is created using a
	 *            non-existing content. This method returns a style event holder
	 *            for the interval passed. If an overlapping range is passed the
	 *            exception is thrown
	 * @see Interval
	 * @see StyleBlock
	 */
	public StyleBlock createStyleEvent(int aLength, int anInterval,
			boolean touchingAccept) {
		boolean include = false;
		boolean touch = false;
		// If an event with exactly this start and length already exists, it is returned instead of
		// creating a duplicate.
		StyleBlock styleBlock = getStyleEvent(aLength, anInterval);
		if (styleBlock != null) {
			return styleBlock;
		}
		// When touching is accepted, the overlap test includes the boundary points.
		if (touchingAccept == true) {
			include = true;
			touch = true;
		}
		List<Integer> styleEventIndices = collectStyleEventIndices(aLength,
				anInterval, include, touch);

		if (styleEventIndices.isEmpty()) {
			final StyleBlock event = new StyleEvent(aLength, anInterval,
					new PropertyMap());
			addStyleEvent(event);
			final Interval interval = new Interval(aLength, anInterval);
			styleEventIndex.put(interval, event);
			return event;
		} else {
			throw new ChangeException(
					"Cannot create Overlapping Style Events . Offset = "
							+ aLength + " , Length = " + anInterval);
		}
	}

	/**
	 * Get the style event indices corresponding to the interval passed Gives
	 * the style event corresponding to the start and end offset. Otherwise
	 * gives the invalid exception.
	 * 
	 * @see Interval
	 * @see StyleBlock
	 */
	public StyleBlock getStyleEvent(int a, int b) {

		// Example: with length 10, (8, 2) is accepted but (8, 3) is rejected because it ends past
		// the content.
		if ((a < 0) || (b <= 0) || ((a + b) > this.length)) {
			throw new ChangeException(
					"Invalid interval is passed to create the style event. Offset = "
							+ a + " , Length = " + b);
		}
		final Interval interval = new Interval(a, b);
		return styleEventIndex.get(interval);
	}

	/**
	 * Returns Style event at a position within the range
	 */
	public StyleBlock getStyleEventAt(int anOffset) {
		// The end is inclusive here, so an offset equal to an event's end still matches that
		// event.
		if (anOffset < 0 || anOffset >= getLength())
			return null;

		for (StyleBlock styleEvent : getStyleEvents()) {
			if (styleEvent.getStart() <= anOffset
					&& styleEvent.getEnd() >= anOffset) {
				return styleEvent;
			}
		}
		return null;
	}

	/**
	 * Adds a Style Event to the list of style events at the correct position.
	 * if (anOffset < existing[i].getOffset()) insert here; else if (offset ==
	 * existing[i].offset && aLength < existing[i].aLength) insert here;
	 */
	private void addStyleEvent(StyleBlock aStyleBlock) {
		if (styleEvents.isEmpty()) {
			styleEvents.add(aStyleBlock);
		} else {
			int position = findInsertIndex(aStyleBlock.getStart(),
					aStyleBlock.getLength());
			if (position == -1) {
				styleEvents.add(aStyleBlock);
			} else {
				styleEvents.add(position, aStyleBlock);
			}
		}
	}

	/**
	 * Returns the index where the StyleEvent should be placed
	 */
	private int findInsertIndex(int aStart, int aLength) {

		for (int index = 0; index < styleEvents.size(); index++) {
			StyleBlock event = this.styleEvents.get(index);
			final int offset = event.getStart();
			final int length = event.getLength();
			// Ties on start go longer-first; a new event is placed before the first event that
			// starts later, or that starts at the same place but is shorter.
			if (offset > aStart || (offset == aStart && length < aLength)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Renders the chunks with the Inline content replaced by the character
	 * passed.
	 */
	public String renderText(char aContainerPlaceHolder) {
		final StringBuilder builder = new StringBuilder();

		for (final Node2 node : chunks) {
			if (node.getNodeType() == NodeKind.TEXT) {
				builder.append(((TextContract) node).getText());
			} else {
				builder.append(aContainerPlaceHolder);
			}
		}
		return builder.toString();
	}

	private void checkTextRange(int anOffset, int aLength, int aChunkIndex) {

		// The range must lie fully inside the content and must not be empty.
		if ((anOffset < 0) || (anOffset >= length) || (aLength <= 0)
				|| ((anOffset + aLength) > length)) {
			throw new ChangeException(
					"Invalid interval is passed to to delete the content. Offset = "
							+ anOffset + " , Length = " + aLength);
		}

		if (aChunkIndex == -1) {
			throw new ChangeException(
					"No Content is present at the given offset. Offset = "
							+ anOffset);
		}

		PositionedChunk chunk = (PositionedChunk) chunks.get(aChunkIndex);
		if (chunk.getNodeType() != NodeKind.TEXT) {
			throw new ChangeException(
					"The passed offset is pointing to non text content of Type : "
							+ chunk.getNodeType().name());
		} else if (chunk.getOffset() + chunk.getLength() < anOffset + aLength) {
			throw new ChangeException(
					"The given interval passed contains multiple chunks.");
		}

	}

	/**
	 * Deletes the text from the requested interval If an interval of length,
	 * say containg multiple chunks over the interval then an exception is
	 * thrown. If an interval length over a text and a container , then an
	 * exception is thrown
	 */
	public void deleteText(int anOffset, int aLength) {
		final int chunkIx = findChunkIndex(anOffset);
		checkTextRange(anOffset, aLength, chunkIx);

		final PositionedChunk chunk = (PositionedChunk) chunks.get(chunkIx);
		boolean include = false;
		boolean touch = true;
		// With touch set, an event merely ending or starting at the range border also blocks the
		// deletion.
		if (!collectStyleEventIndices(anOffset, aLength, include, touch)
				.isEmpty()) {
			throw new ChangeException(
					"The given interval passed overlaps with multiple style events in the content");
		}
		final TextNode2 text = (TextNode2) chunk;

		text.deleteRange(anOffset - chunk.getOffset(), aLength);

		// An emptied text chunk is dropped so no chunk of length zero remains.
		if (text.getLength() == 0) {
			chunks.remove(chunk);
		}

		shiftStyleEvents(anOffset + aLength, -aLength);
		shiftChunks(anOffset + aLength, -aLength);

		length = length - aLength;
	}

	/**
	 * adjusts the style event positions in response to an edit
	 * 
	 * @param anOffset
	 *            the end position of the text that was edited. The style
	 *            event adjustments need to follow the edit.
	 * @param aDelta
	 *            the change in length.
	 */
	private void shiftStyleEvents(int anOffset, int aDelta) {

		int n = styleEvents.size();
		for (int i = 0; i < n; i++) {

			/* Cast to get the predefined style event */
			StyleEvent styleEvent = (StyleEvent) styleEvents.get(i);

			// Events ending at or just before the edit point are included, so ones touching the
			// edit are adjusted as well.
			if (styleEvent.getEnd() + 1 >= anOffset) {
				/* The style event is either greater, same or intersecting */
				StyleEvent event = (StyleEvent) styleEventIndex.get(new Interval(
						styleEvent.getStart(), styleEvent.getLength()));
				/* The same style event is removed from the map */
				if (event != null && event.equals(styleEvent)) {
					styleEventIndex.remove(new Interval(styleEvent.getStart(),
							styleEvent.getLength()));
				}
				if (styleEvent.getStart() >= anOffset) {
					styleEvent.setStart(styleEvent.getStart() + aDelta);
					styleEventIndex.put(new Interval(styleEvent.getStart(),
							styleEvent.getLength()), styleEvent);
				} else {
					styleEvent.setLength(styleEvent.getLength() + aDelta);
					if (styleEvent.getLength() == 0) {
						styleEvents.remove(styleEvent);
						// Stepping i and n back one compensates for the removed element so the
						// next event is not skipped.
						i--;
						n--;
					} else {
						styleEventIndex.put(new Interval(
								styleEvent.getStart(), styleEvent.getLength()),
								styleEvent);
					}
				}
			}
		}
	}

	/**
	 * Shifts the chunks properly
	 */
	private void shiftChunks(int anOffset, int aDelta) {
		// The loop walks backwards and stops at the first chunk before the offset, relying on
		// chunks being sorted.
		for (int i = chunks.size() - 1; i >= 0; i--) {
			final PositionedChunk chunk = (PositionedChunk) chunks.get(i);
			if (chunk.getOffset() < anOffset) {
				break;
			}
			chunk.setOffset(chunk.getOffset() + aDelta);
		}
	}

	/**
	 * Replaces a character into content. Length is updated.
	 */
	public void insertChar(int anOffset, char character) {

		String aString = Character.toString(character);
		insertText(anOffset, aString);
	}

	/**
	 * Replaces a chunk of text into content. Length is updated.
	 */
	public void insertText(int anOffset, String aString) {
		int ci = findChunkIndex(anOffset);
		if (ci == -1) {
			throw new ChangeException("Cannot find chunk for the Position:"
					+ anOffset);
		}

		final Node2 c = chunks.get(ci);
		if (c.getNodeType() != NodeKind.TEXT) {
			throw new ChangeException("No text content for the Position:"
					+ anOffset);
		}
		final TextNode2 t = (TextNode2) c;
		final int oldLength = t.getLength();
		final int rp = anOffset - t.getOffset();
		// The first code point overwrites the code point at the position rather than being
		// inserted, so insertText replaces one code point.
		t.setCodePoint(rp, aString.codePointAt(0));
		int codePoints = aString.codePointCount(0, aString.length());

		// Any extra code points are inserted after the replaced one, and later events and chunks
		// shift by that count. Example: replacing with "abc" shifts by 2.
		if (codePoints != 1) {

			StringBuffer buffer = new StringBuffer(aString);
			// Remove 1st codePoint
			UTF16.delete(buffer, 0);
			t.insertAt(rp + 1, buffer.toString());
			shiftStyleEvents(anOffset + 1, codePoints - 1);
			shiftChunks(anOffset + 1, codePoints - 1);
		}
		// The length delta is measured from the node, so it stays correct whatever setCodePoint
		// did to a surrogate pair.
		length += t.getLength() - oldLength;
	}

	/**
	 * Remove a style event from content
	 * 
	 * @param aStyleEvent
	 *            the style event to remove
	 */
	public void removeStyleEvent(@NotNull StyleBlock aStyleEvent) {
		if (aStyleEvent == null) {
			throw new NullPointerException("aStyleEvent");
		}
		styleEvents.remove(aStyleEvent);
		// The event's current start and length must still match its index key for this removal to
		// find the entry.
		styleEventIndex.remove(new Interval(aStyleEvent.getStart(),
				aStyleEvent.getLength()));

	}

	/**
	 * Clear the store of its content
	 */
	public void clear() {
		chunks.clear();
		styleEvents.clear();
		styleEventIndex.clear();
		length = 0;
	}

}
