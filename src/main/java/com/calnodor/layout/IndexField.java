/*
 * Builds an index field's result. It first validates placement, the letter range and any bookmark,
 * then gathers index entries into a PathTrie from either the bookmark's range or the whole
 * document. Entries are written recursively through a DocumentBuilder: optional letter headings at
 * the top level, each label copied with a level style, page references grouped and formatted, then
 * cross references. The `state` field carries the arguments and builder only while createResult
 * writes entries. With a sequence switch, page numbers come from the page tracker and a deferred
 * handler is registered. With a columns switch, the output is wrapped in breaks that set and then
 * restore column settings.
 */
package com.calnodor.layout;

import app.stream.Chars;
import app.stream.ParagraphStyle;
import app.stream.ParagraphStyles;
import app.stream.StringBuilders;
import app.stream.StringSwitch;
import app.stream.StringUtil;
import app.stream.Strings;
import java.util.List;

/**
 * id: com.calnodor.layout.IndexField
 */
public class IndexField extends ContentBlock
        implements FieldSwitchInfo
{
    @Override
    FieldOperation createResult() throws Exception {
        // 获取索引构建请求与参数
        IndexBuildRequest request = buildIndexRequest(getUpdateContext());
        // Validation errors become an error-text result before anything is collected or written.
        if (request.hasError()) {
            return new FieldResultOperation(this, request.getErrorMessage());
        }

        // 构建索引
        IndexArguments args = request.getArguments();
        PathTrie entryCache;
        // A bookmark argument limits collection to that bookmark's range; otherwise the whole root
        // node is scanned.
        if (args.hasBookmark()) {
            BookmarkRange entry = request.getBookmark();
            ElementCollection collection = new ElementCollection(entry.getStart(), false, entry.getEnd(), false);
            entryCache = PathTrie.collect(args, collection);
        } else {
            entryCache = PathTrie.collect(args, getRootNode());
        }
        // An empty trie yields a message result, not an empty index.
        if (!entryCache.hasEntries()) {
            return new FieldResultOperation(this, "No index entries found.");
        }

        // 插入索引
        addRangeHandler(args);

        // From here to endUpdate all output goes into the result range.
        getResultRange().beginUpdate();

        DocumentBuilder builder = IndexBuilderSupport.createBuilder(this);
        int headingLevel = 0;
        int indentation = 0;
        // The current column count and spacing are saved, despite the local names, before a break
        // switches to the requested column count with spacing 720.
        if (args.hasColumns()) {
            PageFlow properties = builder.getSection().getPageSetup();
            headingLevel = properties.getColumnCount();
            indentation = properties.getColumnSpacing();
            restoreSettings(builder, args.getColumnCount(), 720);
        }

        this.state = new IndexBuildState(args, builder);
        // Top-level call: there is no paragraph yet (null parent) and the indent level is 1.
        insertIndexEntries(null, entryCache, 1);
        // state is meaningful only during insertion; helpers that read it must not run outside
        // this window.
        this.state = null;

        if (args.hasColumns()) {
            // A second break at the field end restores the saved column settings, so the column
            // change covers only the index.
            builder.moveToNode(getFieldEnd());
            restoreSettings(builder, headingLevel, indentation);
        }
        getResultRange().endUpdate();

        return new FieldRebuiltResult(this);

    }

    /**
     * Checks run in order and the first failure wins. The field must have a type-3 ancestor, any
     * letter range must be valid, and any bookmark must exist and also have a type-3 ancestor.
     * rangeInfo stays null when the first check fails.
     */
    private IndexBuildRequest buildIndexRequest(UpdateContext source) throws Exception {
        // 判断能否构建索引
        String errorMsg = null;
        IndexArguments rangeInfo = null;
        BookmarkRange entry = null;
        if (!hasMarker(getFieldStart())) {
            errorMsg = "Error! Index not allowed in footnote, endnote, header, footer, or comment.";
        } else {
            rangeInfo = new IndexArguments(this);
            if (rangeInfo.hasLetterRange() && !rangeInfo.isLetterRangeValid()) {
                errorMsg = "Error! Not a valid range of characters.";
            } else if (rangeInfo.hasBookmark()) {
                // The bookmark is looked up through the given update context, so isInvalid can
                // validate against a context other than the field's own.
                entry = source.findBookmark(getDocument(), rangeInfo.getBookmarkName());
                if (entry != null && !hasMarker(entry.getStart())) {
                    entry = null;
                }
                if (entry == null) {
                    errorMsg = "Error! Bookmark not defined.";
                }
            }
        }

        return new IndexBuildRequest(errorMsg, rangeInfo, entry);
    }

    private static boolean hasMarker(ContainerNode node) {
        // A type-3 ancestor is the placement requirement used for both the field start and the
        // bookmark start.
        return node.getAncestor(3) != null;
    }

    private void addRangeHandler(IndexArguments rangeInfo)
            throws Exception
    {
        // The deferred handler and page tracking are needed only when a sequence switch asks for
        // page numbers evaluated by the tracker.
        if (!rangeInfo.hasSequence()) {
            return;
        }

        DeferredUpdateHandler handler = new DeferredUpdateHandler(
                getUpdateContext(),
                new IndexFieldUpdater(this));
        getUpdateContext().addHandler(handler);

        // Registering the field lets insertEntryText evaluate page info through the same page
        // tracker.
        getUpdateContext().getPageTracker().addField(this);
    }


    private static void restoreSettings(
            DocumentBuilder builder,
            int headingLevel,
            int indent)
            throws Exception
    {
        // The break is inserted first, and the column settings are then set on the section the
        // builder is in after it.
        builder.insertBreak(0);
        PageFlow properties = builder.getSection().getPageSetup();
        properties.setColumnCount(headingLevel);
        properties.setColumnSpacing(indent);
    }


    private void insertIndexEntries(
            ContainerNode parent,
            PathTrie entryText,
            int indentLevel) throws Exception
    {
        // An empty subtree writes nothing; the recursion stops here.
        if (!entryText.hasEntries()) {
            return;
        }

        // Letter headings are grouped only at the top level and only when enabled by the
        // arguments.
        boolean insertHeadings = (indentLevel == 1) && (this.state.getArguments().isHeadingEnabled());
        // Maps the level to a style id; levels above 9 throw.
        int nestedLevel = getSubentryStyleId(indentLevel);
        // The NUL start value guarantees the first lettered label always gets a heading.
        char lastLetter = '\000';

        for (int i = 0; i < entryText.getCount(); i++) {
            String elem = entryText.getLabel(i);

            int delimiter = Strings.indexOfFirstLetter(elem);
            // A label with no letter is not written itself. Its children are written one level
            // deeper under the same parent paragraph.
            if (delimiter == -1) {
                insertIndexEntries(
                        parent,
                        entryText.getChild(i),
                        indentLevel + 1);
            } else {
                // if setting 'UseLetter' is on, group the entries
                //  by the first letter of their label
                if (insertHeadings) {
                    // Letters are compared upper-cased, so "apple" and "Avocado" share one 'A'
                    // heading.
                    char thisLetter = Chars.toUpper(elem.charAt(delimiter));
                    if (lastLetter != thisLetter) {
                        insertLetterHeading(thisLetter);
                        lastLetter = thisLetter;
                    }
                }
                insertEntry(parent, entryText, indentLevel, i, nestedLevel);
            }
        }
    }

    /**
     * Levels 1 to 9 map to ids 10 to 18; for example, level 3 gives 12. Any other level throws.
     */
    private static int getSubentryStyleId(int indentLevels) {
        switch (indentLevels) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                return 10 + (indentLevels - 1);
        }
        throw new IllegalArgumentException("Parameter name: subentryLevel");
    }

    private void insertLetterHeading(char letter)
            throws Exception
    {
        // Style 33 is used for letter headings. The font and paragraph are reset, and the heading
        // is kept with the next paragraph so it stays with its first entry.
        IndexBuilderSupport.startParagraph(this, this.state.getBuilder(), 33);
        IndexBuilderSupport.resetFont(this.state.getBuilder());

        ElementNode start = this.state.getBuilder().getCurrentParagraph();
        IndexBuilderSupport.resetParagraph(this.state.getBuilder().getDocument(), start);
        start.getParagraphFormat().setKeepWithNext(true);

        String label = this.state.getArguments().getHeadingText(letter);
        ResultText.write(this, this.state.getBuilder(), label);
    }


    private void insertEntry(ContainerNode parent, PathTrie entryText, int depth, int entryNum, int nextLevel)
            throws Exception {
        // With no open paragraph, a new one is started in the level's style. A marker node is
        // inserted and the builder moved onto it, so later content lands before the marker.
        if (parent == null) {
            IndexBuilderSupport.startParagraph(this, this.state.getBuilder(), nextLevel);
            IndexBuilderSupport.resetFont(this.state.getBuilder());
            parent = IndexBuilderSupport.insertMarker(this.state.getBuilder());
            this.state.getBuilder().moveToNode(parent);
        }

        PathTrie entryElement = entryText.getChild(entryNum);

        // separators between run-in entries
        if (this.state.getArguments().isRunIn()) {
            // In run-in mode, ": " separates the first level-2 entry from a parent that has no
            // page references, and "; " separates every other non-top-level entry.
            if (entryNum == 0 && depth == 2 && !entryText.hasReferences()) {
                ResultText.write(this, this.state.getBuilder(), ": ");
            }
            else if (depth != 1) {
                ResultText.write(this, this.state.getBuilder(), "; ");
            }
        }

        // remember the node before the insertion point
        ContainerNode bookmark = parent.getPreviousSibling();

        insertSubentry(entryElement.getLabelRange(), parent, nextLevel);

        ContainerNode dstBegin = (bookmark != null)
                ? bookmark.getNextSibling()
                : parent.getParentNode().getFirstChild();
        ContainerNode dstEnd = parent.getPreviousSibling();

        // Blank type-21 nodes at the label's edges are removed, and the first non-blank one at
        // each edge is trimmed: leading whitespace at the start, trailing whitespace at the end.
        linkPageNumbers(dstBegin, dstEnd, true);
        linkPageNumbers(dstEnd, dstBegin, false);

        // insert page numbers and cross references
        insertEntryText(parent, entryElement, nextLevel);

        // the entry paragraph either continues onto the nested entry or ends
        if (!this.state.getArguments().isRunIn()) {
            // Outside run-in mode the marker is dropped and parent set to null, so each nested
            // entry starts its own paragraph.
            parent.remove();
            parent = null;
        }

        // insert nested entries
        insertIndexEntries(
                parent,
                entryElement,
                depth + 1);

        // the entry paragraph ends on the first level of a nested index
        if ((depth == 1) && (state.getArguments().isRunIn())) {
            // In run-in mode the top-level marker survives the nested entries, so they all share
            // one paragraph. It is removed only after they are written.
            parent.remove();
        }
    }


    private void insertSubentry(ElementCollection selection, ContainerNode insertionPoint, int nestedLevel)
            throws Exception
    {
        // The copy keeps the selection's range and applies the level style for nestedLevel.
        NodeFilterList subentry = new NodeFilterList();
        subentry.add(new RangeFilter(selection));
        subentry.add(new LevelStyleFilter(nestedLevel, getRootNode().getStyles()));

        SelectionApplier.applyWithFilter(selection, insertionPoint, subentry, null, true);
    }

    private static void linkPageNumbers(ContainerNode beginRef, ContainerNode endRef, boolean movePlaceholder)
            throws Exception {
        ContainerNode node = beginRef;

        // Walks only across consecutive type-21 nodes, stepping in the direction chosen by
        // movePlaceholder. Blank nodes are removed. The walk stops after trimming the first
        // non-blank node or after removing endRef.
        while (node.getNodeType() == 21) {
            NoteRef element = (NoteRef) node;
            node = node.getSiblingNode(movePlaceholder);

            if (!Strings.isBlank(element.getText())) {
                element.setText(movePlaceholder
                        ? StringUtil.trimStart(element.getText())
                        : StringUtil.trimEnd(element.getText()));
                break;
            }

            element.remove();

            if (element == endRef) {
                break;
            }
        }
    }


    private void insertEntryText(ContainerNode parent, PathTrie entryText, int indentLevel)
            throws Exception
    {
        // An entry without references writes no page numbers and no cross references.
        if (!entryText.hasReferences()) {
            return;
        }
        state.beginEntry();

        // The -1 starting values ensure the first reference triggers flushLine, which does nothing
        // while no reference is pending.
        int lastRangeVal = -1;
        int page1 = -1;
        // Cross references are skipped here and written afterwards by insertCrossReferences.
        for (RangeIndex range : (List<RangeIndex>) entryText.getReferences()) {
            if (range.getEntry().isCrossReference())
                continue; // skip, it will be inserted later

            int page = 0;
            int page2 = 0;
            // Without a sequence switch, page and page2 stay 0 and only the stored page text is
            // used.
            if (state.getArguments().hasSequence()) {
                Value value = getUpdateContext().getPageTracker().evaluate(range.getPageInfo());
                if (range.isRange()) {
                    PageRangeValue pageRange = (PageRangeValue)value;
                    page = pageRange.getStartPage();
                    page2 = pageRange.getEndPage();
                }
                else {
                    // A single page value is truncated to int.
                    page = (int)value.getNumber();
                }
            }

            // flush the line when the page or the reference index changes
            if (range.getStartIndex() != lastRangeVal || page != page1) {
                flushLine(page1);
                lastRangeVal = range.getStartIndex();
                page1 = page;
            }

            // References without a bookmark, or spanning one page, become the pending reference;
            // only the first one is kept. Bookmarked ranges are written as start-to-end. Any other
            // bookmarked reference flushes the pending reference and is written as an error line.
            if (!range.getEntry().hasBookmark() || range.isSinglePage())
            {
                if (!state.hasPending()) {
                    state.setPending(range);
                }
            }
            else if (range.isRange()) {
                appendEntryParts(
                        range,
                        page,
                        page2);
            }
            else {
                flushLine(page);
                appendErrorEntry(
                        range,
                        page);
            }
        }
        // A final flush writes the last pending reference, if any.
        flushLine(page1);

        insertCrossReferences(parent, entryText, indentLevel);
    }

    private void flushLine(int page)
            throws Exception
    {
        if (!state.hasPending())
        {
            // nothing to flush
            return;
        }

        // The line starts with the list separator when an item has already been written, and with
        // the entry separator otherwise.
        StringBuilder lineText = newLineBuilder();

        RangeIndex range = this.state.getPending();
        appendPageRef(lineText, null, range, range.getStartIndex(), page);
        appendEndOf(lineText, range);
    }


    private void appendEntryParts(RangeIndex range,
                                  int page1,
                                  int page2)
            throws Exception {
        // A pending reference supplies the start of the span. For example, pending start page 3
        // and this range's end page 7 produce "3", the range separator, then "7".
        RangeIndex outerRange = (state.hasPending()) ? state.getPending() : range;

        StringBuilder text = newLineBuilder();
        appendPageRef(
                text,
                null,
                outerRange,
                outerRange.getStartIndex(),
                page1);
        appendSeparated(
                text,
                state.getArguments().getRangeSeparator(),
                outerRange.getEntry(),
                null);
        appendPageRef(
                text,
                null,
                range,
                range.getEndIndex(),
                page2);
        appendEndOf(text, range);
    }


    private void appendErrorEntry(RangeIndex range, int page)
            throws Exception {
        StringBuilder template = newLineBuilder();
        // The separator text is written plain before the error message.
        flushBuilder(template, null);

        FontState insertionPoint = this.state.getBuilder().saveFont();
        FontWriter builder = this.state.getBuilder();
        // Property 60 is the one flushBuilder sets for bold entries. Complex-script documents also
        // get 250, its complex-script counterpart in flushBuilder.
        builder.setFontProperty(
                60,
                ToggleValue.ENABLED);

        if (state.getBuilder().getDocument().getLocaleSettings().isComplexScript())
            builder.setFontProperty(
                    250,
                    ToggleValue.ENABLED);

        ResultText.write(this, state.getBuilder(), "Error! Not a valid bookmark in entry on page ");
        // The saved font is restored, so the page reference after the message is not affected.
        this.state.getBuilder().restoreFont(insertionPoint, false);

        appendPageRef(
                template,
                null,
                range,
                range.getStartIndex(),
                page);
        appendEndOf(
                template,
                range);
    }


    private StringBuilder newLineBuilder() throws Exception {
        String template = (this.state.hasWrittenItem())
                ? this.state.getArguments().getListSeparator()
                : this.state.getArguments().getEntrySeparator();
        return new StringBuilder(template);
    }

    private void appendEndOf(StringBuilder template,
                             RangeIndex range)
            throws Exception {
        flushBuilder(template, range.getEntry());
        this.state.completeItem();
    }

    private void appendPageRef(StringBuilder template,
                               IndexField2 lastEntry,
                               RangeIndex range,
                               int index,
                               int page)
            throws Exception {
        // With a sequence switch the line reads: computed page, sequence separator, page text. For
        // example, page 4, separator "-" and text "12" give "4-12". Without one, only the page
        // text is written.
        String pageString = range.getPageInfo().getPageText(index);
        appendSeparated(
                template,
                state.getArguments().hasSequence() ? Integer.toString(page) : pageString,
                lastEntry,
                range.getEntry());

        if (state.getArguments().hasSequence()) {
            StringBuilders.append(template, this.state.getArguments().getSequenceSeparator());
            StringBuilders.append(template, pageString);
        }
    }


    private void appendSeparated(StringBuilder template,
                                 String data,
                                 IndexField2 lastEntry,
                                 IndexField2 currentEntry)
            throws Exception {
        // If the new data's bold or italic state differs from the text already buffered, the
        // buffer is written first with lastEntry's formatting, so each run keeps one style.
        if ((isBoldFormat(currentEntry) != isBoldFormat(lastEntry)) ||
                (isItalicFormat(currentEntry) != isItalicFormat(lastEntry))) {
            flushBuilder(
                    template,
                    lastEntry);
        }
        // The appended data stays buffered until a later flush writes it.
        StringBuilders.append(template, data);
    }

    private void flushBuilder(StringBuilder template, IndexField2 lastEntry)
            throws Exception {
        // An empty buffer writes nothing.
        if (template.length() == 0)
            return;

        String dataStr = template.toString();
        // The buffer is cleared before writing, so the caller can keep appending to it.
        template.setLength(0);

        boolean useBold = isBoldFormat(lastEntry);
        boolean useItalic = isItalicFormat(lastEntry);

        // Plain text is written without saving or restoring font state.
        if ((!useBold) && (!useItalic)) {
            ResultText.write(this, this.state.getBuilder(), dataStr);
            return;
        }

        FontState insertionPoint = this.state.getBuilder().saveFont();

        // Complex-script documents also get properties 250 and 260, alongside the bold (60) and
        // italic (70) properties.
        boolean subPropertiesValid = this.state.getBuilder().getDocument().getLocaleSettings().isComplexScript();

        if (useBold) {
            applyStyle(this.state.getBuilder(), 60);
        }
        if (useItalic) {
            applyStyle(this.state.getBuilder(), 70);
        }


        if ((useBold) && (subPropertiesValid)) {
            applyStyle(this.state.getBuilder(), 250);
        }
        if ((useItalic) && (subPropertiesValid)) {
            applyStyle(this.state.getBuilder(), 260);
        }

        ResultText.write(this, this.state.getBuilder(), dataStr);
        // The font is restored after the write, so the formatting never leaks into later text.
        this.state.getBuilder().restoreFont(insertionPoint, false);
    }

    private static boolean isBoldFormat(IndexField2 ie) throws Exception {
        return (ie != null) && (ie.isBold());
    }

    private static boolean isItalicFormat(IndexField2 ie) throws Exception {
        return (ie != null) && (ie.isItalic());
    }

    private static void applyStyle(FontWriter writer, int fontProperty)
            throws Exception {
        // The property is set to the toggle() of its current value rather than to a fixed value.
        writer.setFontProperty(
                fontProperty,
                ((ToggleValue) FontProperties.get(writer, fontProperty)).toggle());
    }


    private void insertCrossReferences(ContainerNode parent, PathTrie entryText, int indentLevel)
            throws Exception {
        if (!entryText.hasCrossReferences()) {
            return;
        }

        // References are scanned from last to first, and only cross references are written.
        for (int i = entryText.getReferences().size() - 1; i >= 0; i--) {
            RangeIndex range = (RangeIndex) entryText.getReferences().get(i);
            if (range.getEntry().isCrossReference()) {
                insertSectionLabel(parent, range.getEntry(), indentLevel);
            }
        }
    }

    private void insertSectionLabel(ContainerNode parent, IndexField2 entry, int nestedLevel)
            throws Exception {
        String template;
        // The list separator is used after an earlier item. Otherwise, with the \e switch present
        // the entry separator is used, and without it the cross-reference separator.
        if (this.state.hasWrittenItem())
            template = this.state.getArguments().getListSeparator();
        else if (isAutoEntry())
            template = this.state.getArguments().getEntrySeparator();
        else
            template = this.state.getArguments().getCrossReferenceSeparator();

        ResultText.write(this, this.state.getBuilder(), template);
        insertSubentry(
                entry.getCrossReferenceRange(),
                parent,
                nestedLevel);
        // Marks an item as written, so a following cross reference picks the list separator.
        this.state.completeItem();
    }

    @Override
    ParagraphStyle getParagraphStyle() {
        // The style code is read from the page setup of the ancestor paragraph marker around the
        // field start.
        int li = ((ParagraphMarker) this.getFieldStart().getAncestor(2)).getPageSetup().getStyleCode();
        return ParagraphStyles.fromCode(li);
    }

    boolean isInvalid(UpdateContext source) throws Exception {
        // Runs the same validation as createResult against the given context; any error message
        // makes the field invalid.
        IndexBuildRequest docRequest = buildIndexRequest(source);
        return docRequest.hasError();
    }

    private static final StringSwitch SWITCHES  = new StringSwitch(
            "\\r",
            "\\y",
            "\\b",
            "\\c",
            "\\d",
            "\\e",
            "\\f",
            "\\g",
            "\\h",
            "\\k",
            "\\l",
            "\\p",
            "\\s",
            "\\z"
    );

    @Override
    @InternalApi
    @Deprecated
    public int getSwitchType(String switchName) {
        // \r and \y return 1, matching their use as plain on/off switches. The other twelve listed
        // switches return 2, and unknown names return 0.
        switch (SWITCHES.indexOf(switchName)) {
            case 0:
            case 1:
                return 1;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return 2;
        }
        return 0;
    }

    @Override
    @InternalApi
    @Deprecated
    public int getNumericDefault(int switchKind) {
        return 0;
    }

    /**
     * 支持 \b 开关
     */
    public String getHeading() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\b");
    }
    public void setHeading(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\b", value);
    }

    /**
     * 支持 \c 开关
     */
    public String getSeparator() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\c");
    }
    public void setSeparator(String value) throws Exception {
        getFieldCodeInfo().putSwitchArgument("\\c", value);
    }

    int getSeparatorCode() throws Exception {
        // Returns where the \c switch sits in the field code, not its argument.
        return getFieldCodeInfo().getSwitchPosition("\\c");
    }

    /**
     * 支持 \d 开关
     */
    public String getSortKey() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\d");
    }

    public void setSortKey(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\d", value);
    }

    /**
     * 支持 \e 开关
     */
    public String getEntryKey() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\e");
    }

    public void setEntryKey(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\e", value);
    }

    /**
     * 支持 \e 开关（不指定参数）
     */
    public boolean isAutoEntry() throws Exception {
        return getFieldCodeInfo().hasSwitch("\\e");
    }

    /**
     * 支持 \f开关
     */
    public String getFormat() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\f");
    }

    public void setFormat(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\f", value);
    }

    /**
     * 支持 \g开关
     */
    public String getSequence() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\g");
    }

    public void setSequence(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\g", value);
    }

    /**
     * 支持 \h开关
     */
    public String getLevel() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\h");
    }

    public void setLevel(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\h", value);
    }

    /**
     * 支持 \k开关
     */
    public String getKeyword() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\k");
    }

    public void setKeyword(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\k", value);
    }

    /**
     * 支持 \l开关
     */
    public String getLetter() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\l");
    }

    public void setLetter(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\l", value);
    }

    /**
     * 支持 \p 开关
     */
    public String getPrefix() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\p");
    }

    public void setPrefix(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\p", value);
    }

    /**
     * 支持 \r 开关
     */
    public boolean isRangeStart() throws Exception {
        return getFieldCodeInfo().hasSwitch("\\r");
    }

    public void setRangeStart(boolean value) throws Exception {
        getFieldCodeInfo().setSwitch("\\r", value);
    }

    /**
     * 支持 \s 开关
     */
    public String getSuffix() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\s");
    }

    public void setSuffix(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\s", value);
    }

    /**
     * 支持 \s 开关（不指定参数）
     */
    public boolean isSuffixSet() throws Exception {
        return getFieldCodeInfo().hasSwitch("\\s");
    }

    /**
     * 支持 \y 开关
     */
    public boolean isBold() throws Exception {
        return getFieldCodeInfo().hasSwitch("\\y");
    }

    public void setBold(boolean value) throws Exception {
        getFieldCodeInfo().setSwitch("\\y", value);
    }

    /**
     * 支持 \z 开关
     */
    public String getRangeEnd() throws Exception {
        return getFieldCodeInfo().getSwitchArgument("\\z");
    }

    public void setRangeEnd(String value) throws Exception {
        getFieldCodeInfo().setSwitchArgument("\\z", value);
    }

    /**
     * Holds the arguments and builder for one build. It is set at the start of entry insertion in
     * createResult and cleared right after.
     */
    private IndexBuildState state;
}
