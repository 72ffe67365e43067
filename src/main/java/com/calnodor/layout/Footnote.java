package com.calnodor.layout;

import app.stream.Strings;

public class Footnote extends InlineStory
	implements Annotatable
{
	private int type;
	private boolean autoNumbered;
	private String customMark;

	public Footnote(DocumentBase doc, int type)
	{
		this(doc, type, true, "", new ParagraphProperties());
	}

	Footnote(DocumentBase doc, int type, boolean autoNumbered, String customMark, ParagraphProperties properties)
	{
		super(doc, properties);
		this.type = type;
		this.autoNumbered = autoNumbered;
		this.customMark = customMark;
	}

	@Override
	public int getNodeType()
	{
		return 20;
	}

	@Override
	public int getMarkerType()
	{
		switch (type)
		{
		case 0:
			return 2;
		case 1:
			return 3;
		}
		// Only types 0 and 1 are valid; any other type throws.
		throw new IllegalStateException("Unknown footnote type.");
	}

	public int getFootnoteType()
	{
		return type;
	}

	public boolean isAutoNumbered()
	{
		return autoNumbered;
	}

	public void setAutoNumbered(boolean value)
	{
		autoNumbered = value;
		// Turning auto numbering on also clears the custom mark.
		if (autoNumbered) customMark = "";
	}

	/** Same as isAutoNumbered. */
	public boolean isAuto()
	{
		return isAutoNumbered();
	}

	/** Same as getCustomMark: the mark shown instead of the number. */
	public String getReferenceMark()
	{
		return getCustomMark();
	}

	/** Same as setCustomMark. */
	public void setReferenceMark(String value)
	{
		setCustomMark(value);
	}

	public String getCustomMark()
	{
		return customMark;
	}

	public void setCustomMark(String value)
	{
		customMark = value;
		// Auto numbering is on exactly when the custom mark is null or empty.
		autoNumbered = !Strings.isNotEmpty(customMark);
	}

	@Override
	public boolean accept(Visitor visitor)
		throws Exception
	{
		// Visits children only; the start and end callbacks come from visitStart and visitEnd.
		return acceptChildren(visitor);
	}

	@Override
	int enterNode(Visitor visitor)
		throws Exception
	{
		return visitor.visitFootnoteStart(this);
	}

	@Override
	int exitNode(Visitor visitor)
		throws Exception
	{
		return visitor.visitFootnoteEnd(this);
	}

	void setFootnoteType(int value)
	{
		type = value;
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public RevisionInfo getInsertRevision()
	{
		return getNoteOptions().getInsertRevision();
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public void setInsertRevision(RevisionInfo value)
	{
		getNoteOptions().setInsertRevision(value);
	}

	/** The story type of the note's text: 2 footnotes, 3 endnotes. */
	int getStoryType()
	{
		return getFootnoteType() == 0 ? 2 : 3;
	}

	/** Whether the reference mark is deleted text (a tracked deletion): written as w:delText. */
	boolean isDeletedText()
	{
		return getDeleteRevision() != null;
	}

	/** Whether the mark is field code (w:instrText): a note reference never stands in a field's code. */
	boolean isInstructionText()
	{
		return false;
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public RevisionInfo getDeleteRevision()
	{
		return getNoteOptions().getDeleteRevision();
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public void setDeleteRevision(RevisionInfo value)
	{
		getNoteOptions().setDeleteRevision(value);
	}

    /** Readies the reference mark for a save: the mark is written from the note as it is. */
    void updateReference() {
    }
}
