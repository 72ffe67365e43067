/*
 * Terminal layout mark for a comment anchor: its text, field part and neighbouring comments all
 * come from the Placeholder given to setComment, so that must be set before any of them is read.
 * The story is found once through the secondary node's parent and cached, and deep cloning is
 * refused.
 */
package com.calnodor.layout;

class CommentSpan extends MarkBase {

	private Placeholder comment;
	private int index;
	private StoryNode story;

	CommentSpan() {
		super(0);
	}

	@Override
	int getType() {
		return 0;
	}

	@Override
	boolean isTerminal() {
		return true;
	}

	@Override
	int getKind() {
		return 4;
	}

	@Override
	int getFieldPart() {
		return comment.partOf(this);
	}

	@Override
	int getMarkerKind() {
		return getFieldPart();
	}

	@Override
	LayoutBox deepClone(LayoutBox other) {
		throw new IllegalStateException("Deep clone SpanComment is forbidden.");
	}

	@Override
	StoryNode getStory() {
		// Only looked up once the mark has a parent; until then null is returned and nothing is
		// cached, so a later call tries again.
		if (story == null && getParentNode() != null)
			story = getSecondaryNode().getParentNode().getOwnerStory();
		return story;
	}

	@Override
	void setStory(StoryNode story) {
		this.story = story;
	}

	String getText() {
		return comment.getText();
	}

	int getIndex() {
		return index;
	}

	void setIndex(int index) {
		this.index = index;
	}

	CommentSpan getPreviousComment() {
		return comment.previous();
	}

	CommentSpan getNextComment() {
		return comment.next();
	}

	Placeholder getComment() {
		return comment;
	}

	void setComment(Placeholder comment) {
		this.comment = comment;
	}

}
