package com.calnodor.layout;

public class FieldResult extends BoxElement
{
	private SeparatorInfo target;

	FieldResult(DocumentBase doc, ParagraphProperties props, int base)
	{
		// Character 0x14 marks where a field result starts.
		super(doc, '\024', props, base);
		target = null;
	}

	FieldResult(DocumentBase doc, ParagraphProperties props, int base, SeparatorInfo target)
	{
		super(doc, '\024', props, base);

		this.target = target;
	}

	@Override
	public int getNodeType()
	{
		return 23;
	}

	/** Whether this separator stands inside a field that has no result, where it ends nothing. */
	boolean isIgnored()
	{
		return FieldTypeNames.checkSeparator(this);
	}

	SeparatorInfo getTarget()
	{
		return target;
	}

	@Override
	public boolean accept(Visitor visitor)
		throws Exception
	{
		return isVisitorContinue(visitor.visitFieldResult(this));
	}

	/** The first node of the field's result, or null when the field end follows the separator at once. */
	ContainerNode getResultNode()
	{
		ContainerNode next = getNextSibling();
		return next == null || next.getNodeType() == 24 ? null : next;
	}

    /** The embedded object a field result holds; the model keeps none on field marks. */
    EmbeddedPart getEmbeddedPart() {
        return null;
    }
}
