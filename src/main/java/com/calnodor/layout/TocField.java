/*
 * Builds the result of a table of contents or table of figures field. processField parses the
 * switches into the level sets, entry type, style level map and flags. createResult then uses that
 * state to gather entries, write them through a DocumentBuilder and return a rebuilt result. Each
 * entry gets a fresh _Toc bookmark name, an optional HYPERLINK field around its text and, unless
 * suppressed, a separator and a PAGEREF field to that bookmark. The switch accessors read and
 * write the field code, and the flags bookmarkAdded and forceUpdate carry decisions from one step
 * of createResult to a later one.
 */
package com.calnodor.layout;

import app.stream.ArraySearcher;
import app.stream.ArraySorter;
import app.stream.IntParser;
import app.stream.SplitOptions;
import app.stream.StringIntMap;
import app.stream.StringUtil;
import app.stream.Strings;
import app.stream.SwitchNameTable;
import app.stream.TypeCast;
import java.util.ArrayList;
import java.util.Iterator;

public class TocField extends ContentBlock
	implements TocFieldInfo, FieldSwitchInfo
{
	/**
	 * Levels from \o; createResult checks whether the paragraph holding the field end falls in
	 * this set.
	 */
	private LevelRange outlineSet = new LevelRange();
	/**
	 * Levels from \l; reset when neither \f nor \l is present.
	 */
	private LevelRange labelSet = new LevelRange();
	/**
	 * Levels from \n whose entries get no page number.
	 */
	private LevelRange noPageSet = new LevelRange();
	/**
	 * Entry type parsed from the \f value by TocHelper.
	 */
	private int entryType;
	/**
	 * Set when any of \l, \n or \o holds a range its LevelRange cannot parse; it is only ever ORed
	 * in, so once true it stays true and createResult returns the heading-range error.
	 */
	private boolean rangeError;
	/**
	 * Style name to outline level pairs read from \t; the first pair for a name wins.
	 */
	private StringIntMap styleLevels = new StringIntMap(false);
	private boolean useSequence;
	/**
	 * Set by ensureTocBookmark so createResult later calls updateFieldResult.
	 */
	private boolean bookmarkAdded;
	/**
	 * Set when the field start is not in the body; it is never cleared here and stops
	 * ensureTocBookmark from running.
	 */
	private boolean forceUpdate;

	/**
	 * Updates the nested REF fields if all of them resolve their bookmarks.
	 */
	public boolean updateNestedFields()
			throws Exception
	{
		// Covers the nodes between the field separator and the field end, bounds included, and is
		// walked twice.
		Iterable<ContainerNode> nodes = new ElementCollection(getFieldSeparator(), true, getFieldEnd(), true);
		// The first pass only checks: a single nested field of type 37 whose bookmark does not
		// resolve makes the method return false before any field is updated.
		for (ContainerNode node : nodes) {
			if (node.getNodeType() != 22) continue;
			ContentBlock blk = ((FieldBegin)node).getField();
			if (blk.getFieldType() == 37 && !((RefField)blk).hasResolvedBookmark())
				return false;
		}

		// The second pass runs only when every nested field of that type resolved, so they are
		// updated all together or not at all.
		for (ContainerNode node : nodes) {
			if (node.getNodeType() != 22) continue;
			ContentBlock blk = ((FieldBegin)node).getField();
			if (blk.getFieldType() == 37) blk.update();
		}

		return true;
	}

	@Override
	void processField(FieldBegin fieldStart, FieldResult fieldResult, FieldRange nodeRangeAnchors)
		throws Exception
	{
		super.processField(fieldStart, fieldResult, nodeRangeAnchors);
		// Switches are parsed right after the base processing, so the level sets and style map are
		// ready before createResult uses them.
		readSwitches();
	}

	private void readSwitches()
			throws Exception
	{
		applySwitch(labelSet, "\\l");
		applySwitch(noPageSet, "\\n");
		applySwitch(outlineSet, "\\o");
		entryType = TocHelper.parseEntryType(getFieldCodeInfo().getSwitchValue("\\f"));

		// Without an \f or \l switch the label set is cleared, so no level filter from \l applies.
		if (!hasEntryTypeSwitch() && getFieldCodeInfo().getSwitch("\\l") == null)
			labelSet.reset();

		readStyleLevels();
		useSequence = getFieldCodeInfo().hasSwitch("\\x");
	}

	private void applySwitch(LevelRange set, String switchName)
			throws Exception
	{
		if (!getFieldCodeInfo().hasSwitch(switchName)) return;
		FieldSwitch sw = getFieldCodeInfo().getSwitch(switchName);
		if (sw != null)
			rangeError = rangeError || !set.parse(sw.getValue());
	}

	private void readStyleLevels()
			throws Exception
	{
		if (!Strings.isNotEmpty(getTextStyles())) return;

		// The document's locale list separator splits the \t value, and empty pieces are dropped;
		// with no separator the library's default separator characters are used.
		String listSeparator = getDocument().getLocaleSettings().getListSeparator();
		String[] tokens;
		if (Strings.isNotEmpty(listSeparator))
			tokens = StringUtil.split(getTextStyles(), new String[] { listSeparator }, SplitOptions.REMOVE_EMPTY_ENTRIES);
		else {
			char[] separators = Strings.getDefaultSeparators();
			tokens = StringUtil.splitAny(getTextStyles(), separators);
		}

		// Tokens come in pairs: style name followed by its outline level.
		for (int i = 0; i < tokens.length; i += 2) {
			String styleName = StringUtil.trim(tokens[i]);

			String mappedStyleName = StyleNameMapper.map(styleName, 1);
			if (mappedStyleName != null) styleName = mappedStyleName;

			// Example with "," as separator: "Title,1,Sub,2" maps Title to 1 and Sub to 2, while
			// "Title,x,Sub" maps Title to 1, because "x" does not parse, and Sub to 1, because no
			// level token follows.
			int outlineLevel = 1;
			if (i < tokens.length - 1) {
				String level = StringUtil.trim(tokens[i + 1]);

				int parsedNumber = IntParser.tryParse(level);
				// A parse result equal to Integer.MIN_VALUE is treated as no number, and the
				// default of 1 is kept.
				if (parsedNumber != -2147483648) outlineLevel = parsedNumber;
			}

			// A name already present keeps its first level, so later duplicates are ignored.
			if (styleLevels.containsKey(styleName)) continue;
			styleLevels.put(styleName, outlineLevel);
		}
	}

	/**
	 * Returns the outline level for the specified style depending on the text styles switch,
	 * or -1 if the style is not listed there.
	 */
	@Override
	@ObsoleteMember
	@Deprecated
	public int getOutlineLevel(RuleItem style)
	{
		// The style's own name is tried first, then each alias in order, and the first hit is
		// returned.
		int outlineLevel = styleLevels.get(style.getName());
		if (StringIntMap.isMissing(outlineLevel))
		{
			String[] aliases = style.getAliases();
			for (String alias : aliases)
			{
				outlineLevel = styleLevels.get(alias);
				if (!StringIntMap.isMissing(outlineLevel))
					return outlineLevel;
			}
			return -1;
		}
		else return outlineLevel;
	}

	@Override
	int getResultKind()
	{
		return 2;
	}

	@Override
	FieldOperation createResult()
			throws Exception
	{
		// beginUpdate is opened here and closed by endUpdate once the entries are written; the
		// error returns below leave before that call.
		getResultRange().beginUpdate();

		DocumentBuilder builder = TocHelper.createBuilder(this);

		if (!getFieldStart().isInBody()) forceUpdate = true;

		if (rangeError)
			return new FieldResultOperation(this, "Error! Not a valid heading level range.");

		OutlineLevelResolver blockIndex = new OutlineLevelResolver(this);
		// The level of the paragraph holding the field end decides, with the paragraph check
		// below, whether an extra paragraph is added after the field.
		int ownerBlock = blockIndex.resolve(getFieldEnd().getParentElement().getRunStyle());
		if ((getFieldStart().getParentElement() != getFieldEnd().getParentElement()) && (getOutlineSet().contains(ownerBlock)) && (!forceUpdate))

			ensureTocBookmark(builder);

		// When no entries are found the message depends on the \b bookmark and on whether this is
		// a table of figures.
		ArrayList entries = MatchCollector.collect(getDocument(), this);
		if (entries.size() == 0)
			return new FieldResultOperation(this, errorMessage());

		// The update hook is appended and the layout hook is inserted at position 3 of the
		// updater's hook list.
		getUpdater().addHook(new FieldUpdateHook(getDocument()));
		getUpdater().insertHook(new FieldLayoutHook(getDocument()), 3);
		writeEntries(builder, entries);

		getResultRange().endUpdate();

		// Entry styling runs after endUpdate, on the finished result nodes.
		applyEntryStyle();

		// The paragraph added by ensureTocBookmark is trimmed or removed only when one was added
		// in this call chain.
		if (bookmarkAdded) updateFieldResult();

		return new FieldRebuiltResult(this);
	}

	private void writeEntries(DocumentBuilder builder, ArrayList entries)
			throws Exception
	{
		// The existing bookmark names are fetched and sorted once for all entries; names made in
		// this pass are not added to the array.
		String[] bookmarkNames = getOwnerDocument().getContent().getBookmarkNames();
		ArraySorter.sort(bookmarkNames);

		for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) { RangeProvider entry = (RangeProvider)iterator.next();
			writeEntry(builder, bookmarkNames, entry);
		}
	}

	private void writeEntry(DocumentBuilder builder, String[] bookmarkNames, RangeProvider entry)
			throws Exception
	{
		String bookmarkName = makeUniqueBookmark(bookmarkNames);

		ElementCollection text = entry.insertText(bookmarkName);
		// An entry that yields no text is skipped entirely: no paragraph style, link or page
		// number is written for it.
		if (text == null) return;
		// Tables of figures use style 35 for every entry; other entries use the style that
		// mapHeadingStyle picks for their level.
		TocHelper.applyParagraphStyle(this, builder, isTableOfFigures() ? 35 : mapHeadingStyle(entry.getLevel()));
		TocHelper.resetFormatting(getDocument(), builder.getCurrentRun());
		builder.clearProps();

		// The placeholder marks where the entry content goes; with \h the hyperlink field is
		// inserted there, and the placeholder is removed at the end.
		ContainerNode hyperlinkDestinations = TocHelper.insertPlaceholder(builder);
		ContainerNode source = wrapWithHyperlink(hyperlinkDestinations, builder, bookmarkName);
		writeEntryContent(entry, text, source);

		// The builder must be moved to the source node before the page reference is written, so
		// the separator and PAGEREF follow the entry text.
		builder.moveToNode(source);
		builder.clearProps();
		writePageRef(builder, entry, bookmarkName);

		hyperlinkDestinations.remove();
	}

	private void ensureTocBookmark(DocumentBuilder builder)
			throws Exception
	{
		// With nothing after the field end there is no node to anchor the new paragraph, and
		// bookmarkAdded stays false.
		if (getFieldEnd().getNextSibling() == null) return;

		builder.moveToNode(getFieldEnd().getNextSibling());
		builder.insertParagraph();

		ElementNode bookmarkRun = builder.getCurrentRun();
		builder.moveToNode(builder.getCurrentRun().getParagraphBreak());
		builder.getRunProperties().clear();
		builder.getCurrentRun().getParagraphFormat().clear();
		// The run properties of the new paragraph's first run are copied onto the paragraph break
		// run after its formatting is cleared.
		bookmarkRun.copyPropertiesTo(builder.getCurrentRun());

		bookmarkAdded = true;
	}

	private void updateFieldResult()
			throws Exception
	{
		// The paragraph after the field end's paragraph is the one ensureTocBookmark added.
		if (getFieldEnd().getParentElement().getNextSibling() == null) return;

		ElementNode p = (ElementNode)getFieldEnd().getParentElement().getNextSibling();
		// A paragraph with children has the range from itself to its last child removed in mode 2;
		// an empty one is removed outright.
		if (p.hasChildNodes()) RangeRemover.removeRangeWithMode(p, true, p.getLastChild(), false, 2);
		else p.remove();
	}

	private ContainerNode wrapWithHyperlink(ContainerNode hyperlinkDestinations, DocumentBuilder builder, String bookmarkName)
			throws Exception
	{
		if (isHyperlinked()) {
			builder.moveToNode(hyperlinkDestinations);
			// Example: a name of _Toc12 gives the code  HYPERLINK \l "_Toc12" , and the entry
			// content is then written before this field's end node.
			return builder.insertHyperlinkField(StringUtil.format(" HYPERLINK \\l \"{0}\" ", new Object[] { bookmarkName }), "").getFieldEnd();
		}

		return hyperlinkDestinations;
	}

	private void writeEntryContent(RangeProvider entry, ElementCollection text, ContainerNode source)
			throws Exception
	{
		// The filters run in the order added: entry format for EntryField entries, then the text
		// normalizer, then the page source.
		NodeFilterList destApplier = new NodeFilterList();

		TextNormalizer tnormalizer = new TextNormalizer(isPreserveFormatting(), useSequence, entry.getLevel());

		EntryField bookmarkRef = TypeCast.safeCast(entry, EntryField.class);
		if (bookmarkRef != null) destApplier.add(new FormatProcessor(bookmarkRef.getEntryFormat(), true));

		destApplier.add(tnormalizer);
		destApplier.add(createPageSource(entry));

		ElementCollection entryNo = entry.createSelection();
		// The entry's numbering selection, when present, is applied before its text, so it appears
		// first in the result.
		if (entryNo != null) SelectionApplier.apply(entryNo, source, destApplier);

		SelectionApplier.applyWithListener(text, source, destApplier, new NestedFieldListener(this), true);

		// finish is called after both selections are applied, which ends the normalizer's work for
		// this entry.
		tnormalizer.finish();
	}

	private void writePageRef(DocumentBuilder builder, RangeProvider entry, String bookmarkName)
			throws Exception
	{
		// No page number is written when \n is present and the entry's level is in its set, or
		// when the entry is right to left.
		boolean isNoPageRange = (isOmittingPageNumbers()) && (noPageSet.contains(entry.getLevel()));

		if (!(isNoPageRange || entry.isRtl())) {
			TocHelper.prepareSeparator(builder);

			// Only the first character of \p is used as the separator, so a value of "-." gives
			// "-"; an empty or missing value gives a tab.
			builder.writeText(Strings.isNotEmpty(getPosition()) ? Character.toString(getPosition().charAt(0)) : ControlChars.TAB);

			// The PAGEREF field to the entry's bookmark uses \h and starts with "?" as its result
			// text.
			builder.insertHyperlinkField(StringUtil.format(" PAGEREF {0} \\h ", new Object[] { bookmarkName }), "?");
		}
	}

	private String errorMessage()
			throws Exception
	{
		String message;
		if ((hasBookmark()) && (getBookmarkRange() == null)) {
			FieldSwitch sw = getFieldCodeInfo().getSwitch("\\b");
			// \b with a non-empty argument gives the undefined-bookmark message; an empty argument
			// or a null switch gives the missing-name message.
			message = (sw != null) && (!sw.getArgument().isEmpty()) ? "Error! Bookmark not defined." : "Error! No bookmark name given.";
		} else {
			message = !isTableOfFigures() ? "No table of contents entries found." : "No table of figures entries found.";
		}

		return message;
	}

	private PageSource createPageSource(RangeProvider entry)
			throws Exception
	{
		// The level is mapped the same way as the entry paragraph style, and \h chooses a linked
		// or a plain page source.
		int pageStyle = mapHeadingStyle(entry.getLevel());
		return isHyperlinked() ? new LinkedPageSource(pageStyle, getOwnerDocument().getLayoutOptions()) : new PlainPageSource(pageStyle, getOwnerDocument().getLayoutOptions());
	}

	private void applyEntryStyle()
			throws Exception
	{
		if (!isHyperlinked()) return;

		// Only nodes of type 21 among collectNodes(1) are restyled, and only when \h is set.
		for (ContainerNode node : (Iterable<ContainerNode>)collectNodes(1)) {
			if (node.getNodeType() == 21)
				((NoteRef)node).getFont().setStyleIdentifier(85);
		}
	}

	/**
	 * Generates a "_Toc" bookmark name that is not among the existing names.
	 */
	String makeUniqueBookmark(String[] bookmarkNames)
	{
		String name;
		// Example: if _Toc5 already exists and the document's counter gives 5, the loop asks again
		// and keeps the first number not in the array.
		do {
			name = StringUtil.format("_Toc{0}", new Object[] { Integer.valueOf(getDocument().nextTocNumber()) });
		} while (ArraySearcher.indexOf(bookmarkNames, name) >= 0);
		return name;
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public LevelRange getOutlineSet()
	{
		return outlineSet;
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public LevelRange getLabelSet()
	{
		return labelSet;
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public boolean hasEntryTypeSwitch()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\f");
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public int getEntryType()
	{
		return entryType;
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public boolean hasOutlineSwitch()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\o");
	}

	public boolean isOmittingPageNumbers()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\n");
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public boolean hasLabelSwitch()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\l");
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public boolean hasTextStyles()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\t");
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public boolean isTableOfFigures()
			throws Exception
	{
		// Either \a or \c makes the field a table of figures, which changes entry styles and the
		// empty-result message.
		return (getFieldCodeInfo().hasSwitch("\\a")) || (getFieldCodeInfo().hasSwitch("\\c"));
	}

	public String getBookmarkName()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\b");
	}

	public void setBookmarkName(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\b", value);
	}

	@Override
	public String getSequenceName()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\c");
	}

	public void setSequenceName(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\c", value);
	}

	@Override
	public String getEntryLabel()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\a");
	}

	public void setEntryLabel(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\a", value);
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public boolean hasBookmark()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\b");
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public BookmarkRange getBookmarkRange()
			throws Exception
	{
		Document2 doc = getDocument();
		BookmarkRange range = null;
		// With no \b value the range is null and no lookup happens.
		if (getBookmarkName() != null) {
			range = doc.getContent().getBookmarks().get(getBookmarkName());
		}

		if (range != null) {
			// A bookmark whose start or end has no ancestor of type 3, the body as isInBody tests,
			// is treated as not defined.
			if ((range.getStart().getAncestor(3) == null) || (range.getEnd().getAncestor(3) == null))
				range = null;
		}

		return range;
	}

	public String getSeparator()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\d");
	}

	public void setSeparator(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\d", value);
	}

	public String getEntryTypeName()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\f");
	}

	public void setEntryTypeName(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\f", value);
	}

	public boolean isHyperlinked()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\h");
	}

	public void setHyperlinked(boolean value)
			throws Exception
	{
		getFieldCodeInfo().setSwitch("\\h", value);
	}

	public String getLabelName()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\l");
	}

	public void setLabelName(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\l", value);
	}

	public String getNoPageList()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\n");
	}

	public void setNoPageList(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\n", value);
	}

	public String getOutlineRange()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\o");
	}

	public void setOutlineRange(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\o", value);
	}

	public String getPosition()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\p");
	}

	public void setPosition(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\p", value);
	}

	public String getStartAt()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\s");
	}

	public void setStartAt(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\s", value);
	}

	public String getTextStyles()
			throws Exception
	{
		return getFieldCodeInfo().getSwitchValue("\\t");
	}

	public void setTextStyles(String value)
			throws Exception
	{
		getFieldCodeInfo().setSwitchValue("\\t", value);
	}

	public boolean isUseParagraphOutline()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\u");
	}

	public void setUseParagraphOutline(boolean value)
			throws Exception
	{
		getFieldCodeInfo().setSwitch("\\u", value);
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public boolean hasNoStyleLevels()
			throws Exception
	{
		return (isUseParagraphOutline()) && (styleLevels.size() == 0);
	}

	public boolean isPreserveFormatting()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\w");
	}

	public void setPreserveFormatting(boolean value)
			throws Exception
	{
		getFieldCodeInfo().setSwitch("\\w", value);
	}

	public boolean isUseLevels()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\x");
	}

	public void setUseLevels(boolean value)
			throws Exception
	{
		getFieldCodeInfo().setSwitch("\\x", value);
	}

	public boolean isHidden()
			throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\z");
	}

	public void setHidden(boolean value)
		throws Exception
	{
		getFieldCodeInfo().setSwitch("\\z", value);
	}

	@Override
	@ObsoleteMember
	@Deprecated
	public int getSwitchType(String name)
	{
		// Follows the switchNames table: the first five entries, which this class reads as flags,
		// give 1; the other eleven, which it reads values from, give 2; an unknown name gives 0.
		switch (switchNames.indexOf(name))
		{
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
			return 1;
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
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

	/**
	 * The order fixes the indexes used in getSwitchType, so new names must go at the end or the
	 * cases must be renumbered.
	 */
	private static final SwitchNameTable switchNames = new SwitchNameTable(
		new String[] {
			"\\h",
			"\\u",
			"\\w",
			"\\x",
			"\\z",
			"\\a",
			"\\b",
			"\\c",
			"\\d",
			"\\f",
			"\\l",
			"\\n",
			"\\o",
			"\\p",
			"\\s",
			"\\t"
		});

	static void updateTocFields(ContainerNode owner)
		throws Exception
	{
		// Only fields of type 13 are cast to TocField; every other field found under the owner is
		// left alone.
		for (ContentBlock blk : FieldFinder.findFields(owner))
			if (blk.getFieldType() == 13)
				((TocField)blk).applyTocStyles();
	}

	private void applyTocStyles()
		throws Exception
	{
		ElementWalker walker = new ElementWalker(collectNodes(1));
		while (walker.moveNext()) {
			if (!(walker.getCurrent() instanceof NoteBlock)) continue;
			NoteBlock note = (NoteBlock)walker.getCurrent();
			if (note.getFont().getStyleIdentifier() == 85)
				note.getFont().setStyleIdentifier(85);
		}
	}

	/**
	 * Levels 1 to 9 map to styles 19 to 27 in order, so level 3 gives 21; any other level, such as
	 * 0 or 10, falls back to 19.
	 */
	static int mapHeadingStyle(int headingOrder)
	{
		switch (headingOrder)
		{
		case 1:
			return 19;
		case 2:
			return 20;
		case 3:
			return 21;
		case 4:
			return 22;
		case 5:
			return 23;
		case 6:
			return 24;
		case 7:
			return 25;
		case 8:
			return 26;
		case 9:
			return 27;
		}
		return 19;
	}
}
