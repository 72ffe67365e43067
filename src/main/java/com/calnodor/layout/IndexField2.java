/*
 * Reads and writes an index entry field's bookmark argument and its \b, \i, \f, \r, \t and \y
 * switches, all through the field code. It also decides whether the entry counts for an index. The
 * field start must reach the document through story boundaries of types 17 and 18 only, and the
 * entry's text must not begin with a colon. Bookmark lookups take the name from an EntryData when
 * one is given, otherwise from the field's own \r switch. They keep only a bookmark whose start
 * lies in the same kind of story as the field.
 */
package com.calnodor.layout;

import app.stream.Strings;
import app.stream.SwitchNameTable;

public class IndexField2 extends ContentBlock
	implements FieldSwitchInfo
{

    /**
     * Checks whether this field is an index entry.
     */
	boolean isIndexEntry()
		throws Exception
	{
		return isIndexEntryFor(null);
	}

	/**
	 * A null mark means the field's own first argument supplies the text; a non-null mark supplies
	 * both the text and, in findBookmarkFor, the range name.
	 */
	boolean isIndexEntryFor(EntryData mark)
		throws Exception
	{
		return (hasPrecedingFieldBegin()) && (isIndexTarget(mark));
	}

	private boolean hasPrecedingFieldBegin() {
		ContainerNode node = getFieldStart();
		// Runs up through the story boundaries of types 17 and 18; it is true only if the first other
		// one is the document (type 1).
		while ((node = node.findAncestorOfType(0)) != null) {
			switch (node.getNodeType())
			{
			case 1:
				return true;
			case 17:
			case 18:
				break;
			default:
				return false;
			}
		}
		// Reached only when no story boundary of type 0 is found above the field start at all.
		return false;
	}

	private boolean isIndexTarget(EntryData mark)
		throws Exception
	{
		// The name is tested as given, with no trimming, so leading spaces are skipped only by the
		// non-whitespace search below.
		String name = mark != null ? mark.getText() : getBookmarkArg();
		if (name == null) return false;

		// Example: "  :Sub" has its first non-space character at index 2, which is a colon, so it
		// is rejected; "Apple" passes; "" or "   " give -1 and are rejected.
		int firstNonSpace = Strings.indexOfNonWhitespace(name);
		if (firstNonSpace == -1) return false;

		return name.charAt(firstNonSpace) != ':';
	}

	BookmarkRange findBookmark()
		throws Exception
	{
		return findBookmarkFor(null);
	}

	BookmarkRange findBookmarkFor(EntryData mark)
		throws Exception
	{
		String name = mark != null ? mark.getRangeName() : getRangeName();
		// A null or empty range name means there is no bookmark to look up, so null is returned
		// without consulting the layout map.
		if (!Strings.isNotEmpty(name)) return null;
		BookmarkRange bm = getDocument().getLayoutMap().findBookmark(name);

		// A bookmark in a different story type (for example the body versus a note) from the field
		// start is treated as not found.
		if ((bm != null) && (getTagType(bm.getStartNode()) != getTagType(getFieldStart())))
			return null;

		return bm;
	}

	private static int getTagType(ContainerNode node) {
		// The type of the story boundary (document, header, note...) that holds the node.
		return node.findAncestorOfType(0).getNodeType();
	}

	String getPageText(int hLinkFieldStart)
	{
		// The number is converted with the page number style of the section holding the field
		// start, the ancestor of type 2.
		return CharMapper.convert(hLinkFieldStart, ((ParagraphMarker)getFieldStart().getAncestor(2)).getPageSetup().getPageNumberStyle(), false, 0);
	}

	static UnsupportedOperationException unsupportedFeature()
	{
		// Returned rather than thrown, so the caller decides where to raise it.
		return new UnsupportedOperationException("Aspose.Words can not process at least one of the document index entries.");
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public int getSwitchType(String sw)
	{
		// Indexes follow the switchNames table: \b and \i, which this class reads as flags, give
		// 1; \f, \r, \t and \y, which it reads values from, give 2; an unknown name gives 0.
		switch (switchNames.indexOf(sw))
		{
		case 0:
		case 1:
			return 1;
		case 2:
		case 3:
		case 4:
		case 5:
			return 2;
		default:
			return 0;
		}
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public int getNumericDefault(int switchNameId)
	{
		return 0;
	}

	public String getBookmarkArg()
			throws Exception
	{
		return getFieldCodeInfo().getArgument(0);
	}

	public void setBookmarkArg(String value)
			throws Exception
	{
		getFieldCodeInfo().setArgument(0, value);
	}

	ElementCollection getBookmarkNode()
			throws Exception
	{
		return getFieldCodeInfo().getArgumentNodes(0);
	}

	public boolean hasIndexBookmark()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\b");
	}

	public void setIndexBookmark(boolean value)
			throws Exception
	{
		getFieldCodeInfo().setSwitch("\\b", value);
	}

	public String getSeparatorName()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\f");
	}

	public void setSeparatorName(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\f", value);
	}

	/** \\b: the page number of the entry is bold. */
	boolean isBold() throws Exception {
		return hasIndexBookmark();
	}

	/** \\r: the entry spans a bookmark's pages. */
	boolean hasBookmark() throws Exception {
		return hasRangeName();
	}

	/** \\t: the entry is a cross reference ("See ...") in place of a page number. */
	boolean isCrossReference() throws Exception {
		return getFieldCodeInfo().hasSwitch("\\t");
	}

	ElementCollection getCrossReferenceRange() throws Exception {
		return getTextNode();
	}

	public boolean isItalic()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\i");
	}

	public void setItalic(boolean value)
			throws Exception
	{
		getFieldCodeInfo().setSwitch("\\i", value);
	}

	public String getRangeName()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\r");
	}

	public void setRangeName(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\r", value);
	}

	public boolean hasRangeName()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\r");
	}

	public String getTextValue()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\t");
	}

	public void setTextValue(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\t", value);
	}

	ElementCollection getTextNode()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValueNodes("\\t");
	}

	public String getSortKey()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\y");
	}

	public void setSortKey(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\y", value);
	}

	/**
	 * The order here fixes the indexes that getSwitchType tests, so new names must be appended or
	 * the switch cases renumbered.
	 */
	private static final SwitchNameTable switchNames = new SwitchNameTable(
		new String[] {
			"\\b",
			"\\i",
			"\\f",
			"\\r",
			"\\t",
			"\\y"
		});
}
