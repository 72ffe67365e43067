package com.calnodor.layout;

abstract class StoryNode extends Chain {

	private Group startNode;
	private Group endNode;
	private LayoutBox cachedNode;

	@Override
	int getType() {
		return 2;
	}

	@Override
	Group getChildLayout(Part key) throws Exception {
		return getParentNode().findChild(key);
	}

	@Override
	Part getFirstChild() {
		return startNode;
	}

	@Override
	void setFirstChild(Part start) {
		startNode = (Group)start;
	}

	@Override
	Part getLastChild() {
		return endNode;
	}

	@Override
	void setLastChild(Part end) {
		endNode = (Group)end;
	}

	StoryNode getNextSibling() {
		return (StoryNode)getNextNode();
	}

	StoryNode getPrevSibling() {
		return (StoryNode)getPreviousNode();
	}

	/**
	 * The story's layout spec: for a section of a splittable editor, the section settings
	 * (ShadowStyle) EditorBase.createTag gives it (BreakBox reads the next section's start type).
	 */
	StyleBase getStyleValue() {
		return getLayoutSpec();
	}

	EditorBase getParentBlock() {
		return (EditorBase)getParentNode();
	}

	/** A story's editor is the one that holds it (a text box story's, its ColumnGrid). */
	@Override
	EditorBase getEditor() {
		return getParentBlock();
	}

	/**
	 * Header codes 1–15 map to story classes: 6–11 share ColumnBox and 12–15 share NoteStory. Any
	 * other code throws.
	 */
	static StoryNode createStory(int header) {
		switch (header) {
			case 1:
				return new Sheet();
			case 2:
				return new ContainerFinder();
			case 3:
				return new AnchorResolver();
			case 4:
				return new DocumentPart();
			case 5:
				return new ColumnGridCursor();
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				return new ColumnBox();
			case 12:
			case 13:
			case 14:
			case 15:
				return new NoteStory();
		}
		
		throw new IllegalArgumentException("Parameter name: storyType");
	}

	/**
	 * Needs the tail to be a LayoutBox2 whose last item is a BreakBox. The first call caches that
	 * box's secondary node (the story's reference mark) and points that mark at this story.
	 * clearNode makes the next call resolve
	 * it again.
	 */
	protected LayoutBox ensureNode() {
		if (cachedNode == null) {
			BreakBox node = (BreakBox)((LayoutBox2)getTail()).getLastItem();
			cachedNode = node.getSecondaryNode();
			// The secondary node is the note's reference mark (LayoutManager reads its story)
			((MarkBase) cachedNode).setStory(this);
		}
		return cachedNode;
	}

	protected void clearNode() {
		cachedNode = null;
	}

}
