package com.calnodor.layout;

public class LineElement extends BoxElement
{
	private boolean highlighted;

	LineElement(DocumentBase document, ParagraphProperties props, int size, boolean highlighted)
	{
		// Fixed symbol for this element; size and highlight come from the caller.
		super(document, '\025', props, size);
		this.highlighted = highlighted;
	}

	@Override
	public int getNodeType()
	{
		return 24;
	}

	public boolean isHighlighted()
	{
		return highlighted;
	}

	/** The grffldEnd flags of a DOC field end: fHasSep (0x80) when the field has a result. */
	int getFieldFlags()
	{
		return isHighlighted() ? 0x80 : 0;
	}

	/** Same as isHighlighted: the field has a result (a separator came before this end). */
	boolean hasResult()
	{
		return isHighlighted();
	}

	/** Whether this end closes a field that has no result although a separator came before it. */
	boolean isIgnored()
	{
		return FieldTypeNames.checkEnd(this);
	}

	/** The field's result is an error (kept in BoxElement's third flag, stretched). */
	void setHasError(boolean hasError)
	{
		setStretched(hasError);
	}

	void setHighlighted(boolean highlighted)
	{
		this.highlighted = highlighted;
	}

	@Override
	public boolean accept(Visitor visitor) throws Exception
	{
		// The visitor's result decides whether traversal goes on.
		return isVisitorContinue(visitor.visitLineElement(this));
	}
}
