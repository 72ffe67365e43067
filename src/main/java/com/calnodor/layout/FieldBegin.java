package com.calnodor.layout;

public class FieldBegin extends BoxElement
{
	FieldBegin(DocumentBase doc, ParagraphProperties props, int base)
	{
		// Character 0x13 marks where a field starts.
		super(doc, '\023', props, base);
	}

	@Override
	public int getNodeType()
	{
		return 22;
	}

	@Override
	public boolean accept(Visitor visitor)
		throws Exception
	{
		return isVisitorContinue(visitor.visitFieldBegin(this));
	}

	FormField getFieldCode()
	{
		// Returns the next node of type 25, cast to a field code run.
		return (FormField)getNextSiblingOfType(25);

	}

	/** Same as getField: the field object of this start. */
	ContentBlock getFieldNode() throws Exception
	{
		return getField();
	}

	/**
	 * A field start holds no nodes: text cut at it ends with the last node before it in its
	 * paragraph (a table of contents cuts an entry there at its own field).
	 */
	ContainerNode getLastChild()
	{
		return getPreviousSibling();
	}

	/** Whether the field stands in the main text (under the body, node type 3). */
	boolean isInBody()
	{
		return getAncestor(3) != null;
	}

	/** Whether the field's start is hidden text (run attribute 130). */
	boolean isHidden()
	{
		return Boolean.TRUE.equals(getProperties().get(130));
	}

	/** The attributes of the paragraph the field starts in (its paragraph mark). */
	CharProperties getBreakProperties()
	{
		return ((ElementNode) getAncestor(8)).getAttributes();
	}

	/** The text of the field's result. */
	String getResultText() throws Exception
	{
		return getField().getResultText();
	}
}
