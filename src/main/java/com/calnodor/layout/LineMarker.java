package com.calnodor.layout;

import app.stream.MessageFormat;
import app.stream.Strings;

/**
 * Marker span tied to a Footnote. footnoteNumber and restartNumber cache computed indexes,
 * and 0 means "not computed yet".
 */
class LineMarker extends MarkBase {

	private Footnote source;
	private int footnoteNumber;
	private int restartNumber;
	private StoryNode cachedStory;
	private String displayText;

	LineMarker(Footnote marker) {
		super(9217);
		source = marker;
	}

	@Override
	int getType() {
		return 1;
	}

	@Override
	String getMarkerText() throws Exception {
		// A marker without a parent has no page setup to number from, so it shows nothing.
		if (getParentNode() == null)
			return "";

		// A mark that is not auto-numbered and has text is shown as written and takes no number.
		if (isNumbered())
			return source.getCustomMark();

		ShadowStyle setup = ((Sheet)getParentNode().getOwnerStory()).getPageSetup();
		// Kind 2 reads the alternate setup values (cap, pivotX, pivotY); other kinds read
		// layerOffset, hatchDensity and layerCount.
		int value = computeNumber(getKind() == 2);
		int format = getKind() == 2 ? setup.getPivotY() : setup.getLayerCount();
		return CharMapper.convert(value, format, true, 0);
	}

	/** The line measures a reference marker (box kind 9217) by its shown mark. */
	@Override
	String getText() throws Exception {
		return getMarkerText();
	}

	@Override
	void update(int scope) {
		if (scope != 1)
			return;

		// Clears cached numbers on the root marker of this story and every later one, so they are
		// recomputed lazily on next use.
		for (StoryNode current = getStory(); current != null; current = current.getNextSibling()) {
			LineMarker marker = (LineMarker)((Siblings)current).storyRoot();
			if (marker == null)
				continue;
			marker.footnoteNumber = 0;
			marker.restartNumber = 0;
		}
	}

	/**
	 * The picture of a custom reference mark (PageLayouter draws it at a note's back
	 * reference). Footnote keeps a text mark only, so there is none: ImageItem draws nothing.
	 */
	Object getImage() {
		return null;
	}

	/** Whether the note's own (custom) mark is set: the mark is then drawn instead of a number. */
	boolean isSet() {
		return isNumbered();
	}

	boolean isNumbered() {
		return !source.isAutoNumbered() && Strings.hasText(source.getCustomMark());
	}

	@Override
	int getKind() {
		return source.getMarkerType();
	}

	/** The note kind (2 footnote, 3 endnote) as SiblingCursor and LayoutCursor2 read it. */
	@Override
	int getStretchHeight() {
		return getKind();
	}

	@Override
	int getFieldPart() {
		return 1;
	}

	@Override
	int getDataType() {
		return 5121;
	}

	@Override
	LayoutBox deepClone(LayoutBox other) throws Exception {
		// The clone shares the same Footnote as this marker.
		if (other == null)
			other = new LineMarker(source);

		((MarkBase) other).setStory(getStory());
		return super.deepClone(other);
	}

	@Override
	StoryNode getStory() {
		// Resolved on first use and kept; it stays null while the marker has no parent.
		if (cachedStory == null && getParentNode() != null)
			cachedStory = getSecondaryNode().getParentNode().getOwnerStory();
		return cachedStory;
	}

	@Override
	void setStory(StoryNode story) {
		cachedStory = story;
	}

	String getDisplayText() {
		// Built once per instance from its hash code, so the text stays the same for this object's
		// lifetime.
		if (displayText == null)
			displayText = MessageFormat.format("#_DocKitSpanFootnote{0}", new Object[]{hashCode()});
		return displayText;
	}

	BoxNode getNoteBody() {
		Attributes story = getStory().getHead();
		// Only head kinds 4 and 32 are handled; any other kind throws.
		switch (story.getNodeKind()) {
			case 4:
				return ((LayoutContext2)story).firstRow().getColumnSizes();
			case 32:
				return ((LayoutBox2)story).getFirstChildBox();
		}
		
		throw new IllegalStateException();
	}

	private int computeFootnoteIndex() throws Exception {
		// An index of 0 cannot be told from "not computed", so a marker whose index is 0 repeats
		// this lookup on each call. Recursion goes back one unnumbered marker per level, so the
		// third one gets 2.
		if (footnoteNumber == 0) {
			LineMarker previous = findPrevious(21639);
			footnoteNumber = previous == null ? 0 : previous.computeFootnoteIndex() + 1;
		}
		return footnoteNumber;
	}

	private int computeRestartIndex() throws Exception {
		if (restartNumber == 0) {
			LineMarker previous = findPrevious(21857);
			restartNumber = previous == null ? 0 : previous.computeRestartIndex() + 1;
		}
		return restartNumber;
	}

	private int countEligible() throws Exception {
		int result = 0;
		Part current = this;
		// Counts unnumbered markers of this kind, skipping flagged columns. The first column is
		// searched from this marker and later columns from their first leaf.
		for (ColumnPart column = (ColumnPart)findAncestorWithFlag(2); column != null; column = column.prevInRow()) {
			if (column.isFlagged())
				continue;

			if (current == null)
				current = column.firstLeaf();

			while (current != null) {
				current = SiblingCursor.findFrom(current, false, getKind(), null);
				if (current == null)
					break;

				if (!((LineMarker)current).isNumbered())
					++result;
			}
		}
		return result;
	}

	/**
	 * Worked number: a rule of 5 always returns footnote index + 5, so the first marker gets 5.
	 * With a rule of 1 and restart index 2, the result is 3.
	 */
	private int computeNumber(boolean after) throws Exception {
		ShadowStyle setup = ((Sheet)getParentNode().getOwnerStory()).getPageSetup();
		int rule = after ? setup.getCap() : setup.getLayerOffset();
		// A start value other than 1 always continues the overall count
		if (rule != 1)
			return computeFootnoteIndex() + rule;

		int startAt = after ? setup.getPivotX() : setup.getHatchDensity();
		switch (startAt) {
			case 1:
				return computeRestartIndex() + rule;
			case 2:
				// A start value of 2 is accepted only for kind 2; other kinds throw.
				if (!after)
					throw new IllegalStateException("Restart from page is not a valid rule for endnotes.");
				return countEligible() + rule;
			default:
				return computeFootnoteIndex() + rule;
		}
	}

	private LineMarker findPrevious(int kind) throws Exception {
		// Kind 21788 walks the column chain; other kinds walk the preceding stories,
		// limited to the same owner story unless the kind is 21639.
		if (kind != 21788) {
			StoryNode myStory = kind == 21639 ? null : getParentNode().getOwnerStory();
			StoryNode current = getStory().getPrevSibling();
			while (current != null) {
				LineMarker marker = (LineMarker)((Siblings)current).storyRoot();
				// The walk stops at the first story with no root marker, or, when limited, at one
				// owned by another story. Custom-marked markers are skipped.
				if (marker == null || myStory != null && marker.getParentNode().getOwnerStory() != myStory)
					return null;

				if (!marker.isNumbered())
					return marker;

				current = current.getPrevSibling();
			}
			return null;
		}

		Part page = this;
		// Searches forward through columns, skipping flagged ones, and returns the first
		// unnumbered marker of this kind.
		for (ColumnPart column = (ColumnPart)findAncestorWithFlag(2); column != null; column = column.prevInRow()) {
			if (column.isFlagged())
				continue;

			if (page == null)
				page = column.firstLeaf();

			while (page != null) {
				page = SiblingCursor.findFrom(page, false, getKind(), null);
				if (page == null)
					break;

				LineMarker current = (LineMarker)page;
				if (!current.isNumbered())
					return current;
			}
		}

		return null;
	}

}
