/*
 * Records where an index entry's reference lies, as absolute offsets, together with its owning
 * field, and is never changed after construction. create uses the bookmark found for the key,
 * taking both of its ends; without a bookmark it takes only the field start and leaves end at -1.
 * An offset of -1 from any lookup throws the field's unsupported-feature exception.
 */
package com.calnodor.layout;

class RangeIndex {

	private int start;
	private int end;
	private EntryData key;
	private IndexField2 owner;

	static RangeIndex create(IndexField2 owner, EntryData key) throws Exception {
		BookmarkRange mark = owner.findBookmarkFor(key);
		if (mark != null) {
			int markStart = Offsets.absoluteOffset(mark);
			checkValid(markStart);
			int markEnd = Offsets.absoluteOffset(mark.getEnd());
			checkValid(markEnd);
			return new RangeIndex(markStart, markEnd, key, owner);
		}
		else {
			int start = Offsets.absoluteOffset(owner.getFieldStart());
			checkValid(start);
			return new RangeIndex(start, -1, key, owner);
		}
	}

	private static void checkValid(int absOffset) {
		if (absOffset == -1)
			throw IndexField2.unsupportedFeature();
	}

	private RangeIndex(int start, int end, EntryData key, IndexField2 owner) {
		this.start = start;
		this.end = end;
		this.key = key;
		this.owner = owner;
	}

	int getStart() {
		return start;
	}

	int getEnd() {
		return end;
	}

	boolean hasEnd() {
		// -1 is the no-end marker, set when create finds no bookmark.
		return end != -1;
	}

	boolean isSingle() {
		// True when the bookmark's start and end coincide. It is never true without a bookmark,
		// since create rejects a start of -1 while end is then -1.
		return start == end;
	}

	EntryData getKey() {
		return key;
	}

	IndexField2 getOwner() {
		return owner;
	}

	/** Same as getOwner: the XE field of the reference. */
	IndexField2 getEntry() {
		return owner;
	}

	/** Same as getOwner: the field whose section numbers the pages. */
	IndexField2 getPageInfo() {
		return owner;
	}

	int getStartIndex() {
		return start;
	}

	int getEndIndex() {
		return end;
	}

	/** Same as hasEnd: the reference spans a bookmark. */
	boolean isRange() {
		return hasEnd();
	}

	/** Same as isSingle. */
	boolean isSinglePage() {
		return isSingle();
	}
}
