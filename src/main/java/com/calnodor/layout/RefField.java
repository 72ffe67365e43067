/*
 * Computes the result of a bookmark reference field and carries its bookmark argument plus the \h
 * and \p switches. createResult goes through its checks in order. No name and an undefined
 * bookmark each give error text; with \p and no number or general format, the result is a position
 * phrase. Some cases copy the bookmarked range itself, and otherwise the evaluated value is the
 * result. The bookmark's start node is cached in bookmarkNode and looked up again once it leaves
 * the tree.
 */
package com.calnodor.layout;

import app.stream.StringUtil;
import app.stream.Strings;
import app.stream.SwitchNameTable;

public class RefField extends ContentBlock
	implements FieldSwitchInfo
{
	/**
	 * The cached start node of the referenced bookmark; it is filled by resolveBookmark or
	 * setBookmarkTarget and rebuilt when its parent becomes null.
	 */
	private ContainerNode bookmarkNode;

	boolean hasResolvedBookmark()
		throws Exception
	{
		// Both the name check and the lookup must pass; an empty argument short-circuits before
		// any search.
		return (hasBookmarkName()) && (resolveBookmark() != null);
	}

	@Override
	FieldOperation createResult()
			throws Exception
	{
		if (!hasBookmarkName()) {
			return new FieldResultOperation(this, "Error! No bookmark name given.");
		}

		// A null value from the evaluator is the sign that the bookmark gave no data; this is when
		// the undefined-bookmark error is considered.
		Value bookmarkData = getUpdater().getEvaluator().evaluate(this);
		if (bookmarkData == null) {
			// When the bookmark exists but evaluation still gave nothing, null is returned,
			// meaning no result operation for this update.
			return resolveBookmark() == null ? new FieldResultOperation(this, "Error! Bookmark not defined.") : null;
		}

		// The page-position phrase is used only with \p and no general format or \# numeric
		// picture; any of those sends the value down the normal formatting path instead.
		if ((hasPosition()) && (getFormatInfo().getGeneralFormats().getCount() == 0) && (!getFieldCodeInfo().hasSwitch("\\#")))

			return new ValueResult(this, formatLocation((ConstantNumber)bookmarkData));

		// A REF whose switches leave the bookmark's text as it is takes the bookmarked range as its
		// result, formatting and all; one inside its own bookmark gets the error text. The copy
		// (SelectionApplier) takes a range within one paragraph: one across paragraphs gives its text.
		BookmarkRange bookmark = getFieldType() == 3 ? BookmarkFinder.find(this, getBookmarkText()) : null;
		if ((bookmark != null) && (!hasPosition()) && ((bookmark.getStart().isBefore(getFieldStart())
				&& getFieldStart().isBefore(bookmark.getEnd())) || ((bookmark.getStart().getParentNode() == bookmark.getEnd().getParentNode())
				&& (!getFormatInfo().resolve(bookmarkData, new String[1]))))) {
			// The last argument is true when bookmarkRefKind reports kind 2 for this field's
			// bookmark name.
			ElementNode paragraph = BookmarkHelper.resolveBookmarkTarget(this, bookmark,
					BookmarkHelper.bookmarkRefKind(this, getBookmarkText(), false) == 2);
			// The copy is built between beginUpdate and endUpdate on the result range, so both
			// calls must stay paired around buildBookmarkResult.
			getResultRange().beginUpdate();
			FieldOperation operation = BookmarkHelper.buildBookmarkResult(this, bookmark, paragraph);
			getResultRange().endUpdate();
			return operation;
		}

		return new ValueResult(this, bookmarkData);
	}

	/**
	 * Example: a bookmark on page 4 and a field on page 7 give "on page 4"; both on page 7 with
	 * the bookmark earlier give "above", and with it later give "below".
	 */
	private String formatLocation(ConstantNumber index)
			throws Exception
	{
		// The evaluated number is truncated to an int page number.
		int pageNo = (int)index.getNumber();

		// In a header or footer the phrase is always the page label, because the field's own page
		// is not compared there.
		if (isInHeaderFooter())
			return formatPageLabel(pageNo);

		int currentPage = PageNumbers.getPageNumber(getDocument().getLayoutMap().findPage(getFieldStart()));
		if (currentPage != pageNo)
			return formatPageLabel(pageNo);
		// This assumes resolveBookmark finds the bookmark, which holds here because the evaluator
		// already produced data for it.
		return resolveBookmark().isBefore(getFieldStart()) ? "above" : "below";
	}

	private static String formatPageLabel(int pageNo)
	{
		return StringUtil.format("on page {0}", new Object[] { Integer.valueOf(pageNo) });
	}

	@Override
	ParagraphMarker getPageNode()
		throws Exception
	{
		// The page node is the type 2 ancestor of the bookmark start; an unresolved bookmark gives
		// null.
		return resolveBookmark() != null ? (ParagraphMarker)resolveBookmark().getAncestor(2) : null;
	}

	/** Same as hasBookmarkName: the field names a bookmark. */
	boolean hasBookmarkText()
		throws Exception
	{
		return hasBookmarkName();
	}

	private boolean hasBookmarkName()
		throws Exception
	{
		return Strings.isNotEmpty(getBookmarkText());
	}

	ContainerNode resolveBookmark()
			throws Exception
	{
		// A cached node whose parent is null has been taken out of the tree, so the lookup runs
		// again; otherwise the cache is returned without checking the name again.
		if ((bookmarkNode == null) || (bookmarkNode.getParentNode() == null)) {
			if (!hasBookmarkName()) return null;
			BookmarkRange range = BookmarkFinder.find(this, getBookmarkText());
			if (range == null) return null;
			bookmarkNode = range.getStart();
		}
		return bookmarkNode;
	}

	/**
	 * Sets the cache directly; if that node is later detached, the next resolveBookmark call
	 * replaces it through a fresh lookup.
	 */
	void setBookmarkTarget(ContainerNode value)
	{
		bookmarkNode = value;
	}

	public String getBookmarkText()
			throws Exception
	{
		return getFieldCodeInfo().getArgument(0);
	}

	public void setBookmarkArg(String value)
			throws Exception
	{
		getFieldCodeInfo().setArgument(0, value);
	}

	public boolean isHyperlink()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\h");
	}

	public void setHyperlink(boolean value)
			throws Exception
	{
		getFieldCodeInfo().setSwitch("\\h", value);
	}

	public boolean hasPosition()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\p");
	}

	public void setPosition(boolean value)
			throws Exception
	{
		getFieldCodeInfo().setSwitch("\\p", value);
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public int getSwitchType(String switchNameStr)
	{
		// Both \h and \p are flags here, so each gives 1; any other name gives 0.
		switch (switchNames.indexOf(switchNameStr))
		{
		case 0:
		case 1:
			return 1;
		}
		return 0;
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public int getNumericDefault(int switchNameId)
	{
		return 0;
	}

	private static final SwitchNameTable switchNames = new SwitchNameTable(
		new String[] {
			"\\h",
			"\\p"
		});
}
