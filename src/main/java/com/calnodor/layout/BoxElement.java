package com.calnodor.layout;

/**
 * Base for field boundary characters; size is set at construction and can change only within the
 * package. The three flags start false.
 */
public abstract class BoxElement extends CharShape
{
	/** Whether a field matcher takes this field character in; every field character is taken. */
	boolean acceptsVisitor(Visitor visitor)
	{
		return true;
	}

	private int size;
	private boolean printable;
	private boolean bordered;
	private boolean stretched;

	BoxElement(DocumentBase document, char symbol, ParagraphProperties props, int size)
	{
		super(document, symbol, props);
		this.size = size;
	}

	/**
	 * Resolves the field range this node belongs to and builds the result block from its start,
	 * end and bookmark.
	 */
	public ContentBlock toRenderable() throws Exception
	{
		FieldRange range = FieldRange.fromNode(this);
		return FieldResultFactory.create(range.getStart(), range.getSeparator(), range.getEnd());
	}

	/** The field character this node holds, as a string (getText). */
	String getValue()
	{
		return getText();
	}

	/** Same as toRenderable: the field this character belongs to. */
	ContentBlock getField() throws Exception
	{
		return toRenderable();
	}

	public int getSize()
	{
		return size;
	}

	void setSize(int size)
	{
		this.size = size;
	}

	/** Same as getSize: the type of the field this character belongs to. */
	public int getFieldType()
	{
		return size;
	}

	/** Same as getSize. */
	int getCode()
	{
		return size;
	}

	/** Same as setSize. */
	void setFieldType(int type)
	{
		this.size = type;
	}

	public boolean isPrintable()
	{
		return printable;
	}

	public void setPrintable(boolean printable)
	{
		this.printable = printable;
	}

	/** Same as isPrintable: the field is locked against updates (DocxExporter writes it as w:fldLock). */
	public boolean isLocked()
	{
		return printable;
	}

	/** Same as setPrintable. */
	public void setLocked(boolean locked)
	{
		this.printable = locked;
	}

	/** Same as isBordered: the field's result is out of date. */
	public boolean isDirty()
	{
		return bordered;
	}

	/** Same as setBordered. */
	public void setDirty(boolean dirty)
	{
		this.bordered = dirty;
	}

	boolean isBordered()
	{
		return bordered;
	}

	void setBordered(boolean bordered)
	{
		this.bordered = bordered;
	}

	boolean isStretched()
	{
		return stretched;
	}

	void setStretched(boolean stretched)
	{
		this.stretched = stretched;
	}
}
