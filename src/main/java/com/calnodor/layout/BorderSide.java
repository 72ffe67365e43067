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
