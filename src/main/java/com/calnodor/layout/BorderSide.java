package com.calnodor.layout;

/**
 * The border type is stored as this node's key through ExprUtil.toKey and read back through
 * ExprUtil.fromKey.
 */
public class BorderSide extends KeyedCompositeNode
{
	public BorderSide(DocumentBase doc, int type)
	{
		super(doc, ExprUtil.toKey(type));
	}

	@Override
	public int getNodeType()
	{
		return 4;
	}

	public ParagraphMarker getBorderStyle()
	{
		return (ParagraphMarker)getParentNode();
	}

	public int getBorderType()
	{
		return ExprUtil.fromKey(super.getKey());
	}

	/** The story type of a header or footer: 6 to 11, for header/footer types 0 to 5. */
	int getStoryType()
	{
		return 6 + getBorderType();
	}

	/** Whether this is a header (types 0 even, 1 default, 4 first page) rather than a footer (2, 3, 5). */
	boolean isHeader()
	{
		int type = getBorderType();
		return type == 0 || type == 1 || type == 4;
	}

	public boolean isVisible()
	{
		// Only types 1, 4 and 0 are visible.
		return (getBorderType() == 1) ||
			(getBorderType() == 4) || (getBorderType() == 0);
	}

	public boolean isEditable()
	{
		return !hasChildren();
	}

	/** Ends the side with a paragraph (ExprUtil.complete), as ParagraphHolder.finish does for the body. */
	public void release()
	{
		ExprUtil.complete(this);
	}

	/**
	 * Enabled means the side has no children. Disabling adds a single ElementNode, and only when
	 * none is present.
	 */
	public void setEnabled(boolean value)
	{
		if (value)
			clearChildren();
		else if (!hasChildren())
			appendChild(new ElementNode(getDocument()));
	}

	/**
	 * Replaces the content with one paragraph holding the text; an empty text leaves the header
	 * or footer without content.
	 */
	void setText(String text) throws Exception
	{
		clearChildren();
		if (text != null && !text.isEmpty())
		{
			ElementNode paragraph = new ElementNode(getDocument());
			appendChild(paragraph);
			paragraph.appendChild(new NoteRef(getDocument(), text));
		}
	}

	@Override
	public boolean accept(Visitor visitor) throws Exception
	{
		return visitChildren(visitor);
	}

	@Override
	int enterNode(Visitor visitor)
		throws Exception
	{
		return visitor.visitBorderSideStart(this);
	}

	@Override
	int exitNode(Visitor visitor) throws Exception
	{
		return visitor.visitBorderSideEnd(this);
	}
}
