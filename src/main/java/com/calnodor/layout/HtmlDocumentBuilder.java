package com.calnodor.layout;

import app.stream.ArrayUtil;
import app.stream.DateTimeValue;
import app.stream.DataStream;
import app.stream.TextEncoding;
import app.stream.EncodingInfo;
import app.stream.IdMap;
import app.stream.ImageInfo;
import app.stream.ImageReader;
import app.stream.KeywordTable;
import app.stream.ListUtil;
import app.stream.MathUtil;
import app.stream.MessageFormat;
import app.stream.MimeTypes;
import app.stream.NamedMap;
import app.stream.OutputBuffer;
import app.stream.ResultValue;
import app.stream.Strings;
import app.stream.TextMetrics;
import app.stream.UrlUtil;
import app.stream.UriHelper;
import app.stream.ValueParser;
import app.stream.Codes;
import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

class HtmlDocumentBuilder implements NodeHandler {
    private HashMap characterSet;
    private UriResolver resourceLoader;
    private int mode;
    private ContainerNode currentListBox;
    private DocumentBuilder context;
    private String baseUrl;
    private boolean hasPendingContent;
    private int nestingDepth;
    private FieldBuilder fieldBuilder;
    private FormField currentDropDown;
    private boolean rightToLeft;
    private boolean pendingTabAlign;
    private double lineWidth;
    private ElementLayout blockContext;
    private DisplayRules pageBuilder;
    private Iterable excludedNodes;
    private BlockStyleApplier styleApplier;
    private ElementNode savedParagraph;
    private boolean skipContent;
    private boolean skipNextText;
    private Footnote currentFootnote;
    private IdMap commentStarts;
    private IdMap commentEnds;
    private ArrayList commentRefIds;
    private IdMap footnoteStarts;
    private IdMap endnoteStarts;
    private ArrayList bookmarkNames;
    private NamedMap bookmarkMap;
    private ArrayList bookmarkEndNames;
    private boolean topLevel;
    private ConversionOptions options;
    private CharProperties borderState;
    private ParagraphProperties paragraphStyle;
    private LineBuilder lineBuilder;
    private static String[] inlineTagNames;
    private boolean pendingPageBreak;
    private static final KeywordTable knownTags;

    HtmlDocumentBuilder(int mode, UriResolver resourceLoader) {
        this.mode = mode;
        this.resourceLoader = resourceLoader;
        nestingDepth = 0;
        styleApplier = new BlockStyleApplier();
        commentStarts = new IdMap();
        commentEnds = new IdMap();
        commentRefIds = new ArrayList();
        footnoteStarts = new IdMap();
        endnoteStarts = new IdMap();
        bookmarkNames = new ArrayList();
        bookmarkMap = new NamedMap();
        bookmarkEndNames = new ArrayList();
        characterSet = new HashMap();
    }

    void convert(DataStream source, TextEncoding encoding, Document2 document) throws Exception {
        document.ensureMinimum();
        convertDocument(source, encoding == null ? null : EncodingInfo.fromCharset(encoding.getCharset()), new DocumentBuilder(document));
    }

    void convertDocument(DataStream source, EncodingInfo encoding, DocumentBuilder builder) throws Exception {
        builder.beginUpdate();

        if (encoding == null) {
            encoding = new EncodingDetector().detect(source).getEncoding();
            if (encoding == null) {
                encoding = EncodingInfo.getDefault();
            }
        }

        EncodingInfo normalized = normalizeCharset(encoding);
        boolean isHebrew = Strings.equalsIgnoreCase(normalized.getName(), "iso-8859-8");
        initState(builder, true, new ConversionOptions(), isHebrew);

        SectionSource section = SectionSource.load(source, normalized);
        setupLayout(section);
        processNode(section.getRoot());

        lineBuilder.flush();

        builder.endUpdate();
    }

    void convertHtmlString(String html, DocumentBuilder builder, ConversionOptions options) throws Exception {
        CharProperties savedBorders = builder.getStyleProps();
        ParagraphProperties savedParagraph =
                builder.getCurrentParagraph().getParagraphProperties().deepClone();

        builder.beginUpdate();
        initState(builder, false, options, false);

        SectionSource section = SectionSource.parse(html);
        setupLayout(section);
        processNode(section.getRoot());

        lineBuilder.flush();

        if (hasPendingContent) {
            if (!builder.isAtStartOfSection()) {
                builder.insertParagraph();
            }
            builder.getCurrentParagraph().setCharProperties(savedBorders);
            builder.getCurrentParagraph().setParagraphProperties(savedParagraph);
        }

        builder.endUpdate();
    }

    private static EncodingInfo normalizeCharset(EncodingInfo encoding) {
        switch (knownTags.indexOf(encoding.getName())) {
            case 0:
            case 1:
                return EncodingInfo.forName("windows-1252");
            case 2:
                return EncodingInfo.forName("windows-1254");
            default:
                return encoding;
        }
    }

    private void initState(DocumentBuilder builder, boolean isTopLevel, ConversionOptions options, boolean rtl)
            throws Exception {
        this.context = builder;
        this.baseUrl = context.getDocument().getBaseUri();
        if (this.baseUrl == null) {
            this.baseUrl = "";
        }

        this.topLevel = isTopLevel;
        this.options = options;
        this.paragraphStyle = options.inheritParagraphProperties()
                ? builder.getFormatContext()
                : new ParagraphProperties();
        this.borderState = options.inheritCharProperties()
                ? builder.getStyleProps()
                : new CharProperties();
        this.rightToLeft = rtl;
        this.lineBuilder = new LineBuilder(this.context, rtl);
    }

    @Override
    public void handleNode(Element3 element) throws Exception {
        processElement(element);

        ElementNode last = context.getCurrentParagraph().buildChildMarkup().getLastElement();
        if (!last.isEndOfSection() && last.getChildNodes(21, false).getCount() == 0
                && last.getPreviousSibling() instanceof ElementNode) {
            context.moveToNode(last.getPreviousSibling());
            last.remove();
        }
    }

    private void setupLayout(SectionSource section) throws Exception {
        int flags = 0;
        if (options.inheritParagraphProperties()) flags |= 1;
        if (options.inheritCharProperties()) flags |= 2;

        ResultValue defaultValue = options.inheritParagraphProperties()
                ? paragraphStyle.getResultValue()
                : ResultValue.DEFAULT;

        CssContext cssContext = new CssContext(
                LengthResolver.create(section.getStyleSource()), flags, defaultValue);

        StylesheetProcessor stylesheet = cssContext.createStylesheet(baseUrl, resourceLoader);
        stylesheet.parse(section.getRoot());
        this.excludedNodes = stylesheet.getStyleRules();

        int listIndent = !options.inheritParagraphProperties() && !options.inheritCharProperties()
                ? 0
                : context.getCurrentParagraph().getRunStyle().getStyleIdentifier();

        int maxWidth = options.inheritParagraphProperties()
                ? context.getSectionFormat().getStyle().getStyleIdentifier() : 10;

        blockContext = cssContext.createLayout(
                context.getDocument().getStyles(),
                stylesheet.getStyleRules(),
                stylesheet.getFontFaceRules(), listIndent, maxWidth);

        pageBuilder = cssContext.getDisplayRules();

        if (topLevel) {
            blockContext.defineHeadingStyles();
        }
    }

    private void processNode(Element3 element) throws Exception {
        blockContext.openElement(element);
        processElement(element);
        blockContext.closeElement();
    }

    private void processElement(Element3 element) throws Exception {
        if (!handleElement(element, true)) {
            return;
        }

        for (HtmlNode child : element.getChildNodes()) {
            if (child instanceof Element3) {
                processNode((Element3) child);
            } else if (child instanceof TextNode2) {
                TextNode2 text = (TextNode2) child;
                if (text.getPreviousSibling() == null
                        && blockContext.isBlockElement()
                        && !isTextSignificant(text)) {
                    continue;
                }
                handleText(text);
            }
        }

        handleElement(element, false);
    }

    private boolean handleElement(Element3 element, boolean opening) throws Exception {
        String tag = element.getTagName();

        if (blockContext.isBlockElement() || isInlineTag(tag)) {
            lineBuilder.flush();
        }

        if (opening) {
            flushPendingPageBreak();
        }

        switch (knownTags.indexOf(tag)) {
            case 3: // ins
                if (opening && blockContext.getDisplayMode() == 0) {
                    applyRevision(blockContext.getInsertRevision());
                }
                return true;
            case 4: // del
                if (opening && blockContext.getDisplayMode() == 0) {
                    applyRevision(blockContext.getDeleteRevision());
                }
                return true;
            case 5: // input
                if (opening && blockContext.getDisplayMode() == 0) {
                    handleInput(element);
                }
                return true;
            case 6: // select
                if (blockContext.getDisplayMode() == 0) {
                    handleCheckbox(element, opening);
                }
                return true;
            case 7: // option
                if (blockContext.getDisplayMode() == 0) {
                    handleOption(element, opening);
                }
                return false;
            case 8: // a
                if (blockContext.getDisplayMode() == 0) {
                    handleAnchor(element, opening);
                }
                return true;
            case 9: // br
                if (opening && blockContext.getDisplayMode() == 0) {
                    handleBreakType(element);
                }
                return true;
            case 10: // ul
            case 11: // ol
                if (blockContext.getDisplayMode() == 0) {
                    handleList(opening);
                }
                return true;
            case 12: // img
                if (opening && blockContext.getDisplayMode() == 0) {
                    handleImgElement(element);
                }
                return true;
            case 13: // svg
                if (opening) {
                    handleVectorImage(element, blockContext.getDisplayMode() == 0);
                }
                return false;
            case 14: // embed
                if (opening && blockContext.getDisplayMode() == 0) {
                    handleObjectElement(element);
                }
                return true;
            case 15: // object
                if (opening && blockContext.getDisplayMode() == 0) {
                    handleDataElement(element);
                }
                return true;
            case 16: // iframe
                if (opening && blockContext.getDisplayMode() == 0) {
                    handleEmbedElement(element);
                }
                return false;
            case 17: // textarea
                if (blockContext.getDisplayMode() == 0) {
                    handleTextBox(opening);
                }
                return true;
            case 18: // body
                applyBackgroundImage(opening);
                return true;
            case 19: // p
            case 20: // h1
            case 21: // h2
            case 22: // h3
            case 23: // h4
            case 24: // h5
            case 25: // h6
            case 26: // blockquote
            case 27: // pre
            case 28: // xmp
            case 29: // listing
            case 30: // center
            case 31: // b
            case 32: // big
            case 33: // em
            case 34: // i
            case 35: // s
            case 36: // small
            case 37: // strike
            case 38: // strong
            case 39: // sub
            case 40: // sup
            case 41: // tt
            case 42: // u
            case 43: // span
            case 44: // font
                if (blockContext.isBlockElement()) {
                    handleSpan(element, opening);
                    return true;
                }
                return handleBlock(element, opening);
            case 45: // div
                if (blockContext.isBlockElement()) {
                    if (isLinkedHeader(element)) {
                        return false;
                    }
                    handleNestedBlock(element, opening);
                }
                return true;
            case 46: // li
                if (blockContext.getDisplayMode() == 0) {
                    handleFieldCode(element, opening);
                }
                return true;
            case 47: // hr
                if (opening && blockContext.getDisplayMode() == 0) {
                    handleHorizontalRule(element);
                }
                return true;
            case 48: // table
                if (blockContext.getDisplayMode() == 0) {
                    // The table goes before the builder's paragraph, so a paragraph already
                    // written is ended first.
                    if (!context.isAtStartOfSection()
                            || context.getCurrentParagraph().isListItem() && isAtFieldStart()) {
                        context.insertParagraph();
                    }
                    nestingDepth++;
                    TableGrid table = TableGrid.create(element, blockContext);
                    Table tableBox = new TableLayoutPass(
                            context, blockContext, this).layoutTable(table, bookmarkNames);
                    if (tableBox != null
                            && tableBox.getPreviousSibling() != null
                            && tableBox.getPreviousSibling().getNodeType() == 5) {
                        Table wrapped = (Table) tableBox.getPreviousSibling();
                        ElementNode paragraph = new ElementNode(context.getDocument());
                        paragraph.getParagraphProperties().setStyleIndex(ParagraphMarkStyles.DEFAULT);
                        wrapped.getParentNode().insertAfter(paragraph, wrapped);
                    }
                    nestingDepth--;
                }
                return false;
            case 49: // thead
            case 50: // tbody
            case 51: // tfoot
            case 52: // colgroup
            case 53: // col
                return false;
            case 54: // th
            case 55: // td
            case 56: // caption
                if (blockContext.getDisplayMode() == 0) {
                    handleFieldStart(element, opening);
                }
                return true;
            case 57: // head
                return true;
            case 58: // title
                if (opening) {
                    context.getDocument().getBuiltInProperties().get("Title").setValue(element.getTextContent());
                }
                return false;
            case 59: // meta
                if (opening) {
                    handleMeta(element);
                }
                return false;
            case 60: // base
                if (opening) {
                    baseUrl = getAttributeValue(element, "href");
                }
                return false;
            case 61: // script
            case 62: // style
            case 63: // link
                return false;
            case 64: // frameset
                new LinkConverter(
                        context.getDocument(), baseUrl, resourceLoader).convert(element);
                return false;
            default:
                return true;
        }
    }

    private boolean handleBlock(Element3 element, boolean opening) throws Exception {
        if (opening) {
            if (handleBookmarks()) return false;
            if (handleComments()) return false;
            if (handleTabs(element)) return false;
            if (handleFieldInstr()) return false;

            blockContext.pushCharacterStyle();
            detectBlockWidth(element);
        } else {
            applyUnicodeBidi(element);
            blockContext.popCharacterStyle();
        }
        return true;
    }

    private void applyUnicodeBidi(Element3 element) {
        if ("embed".equals(blockContext.getComputedStyle().getValue("unicode-bidi")) && !element.isEmpty()) {
            flushLine();
        }
    }

    private void applyBackgroundImage(boolean opening) throws Exception {
        if (opening && topLevel) {
            blockContext.applyBackground(context.getDocument(), loadBackgroundImage());
            endBlock();
        }
    }

    private byte[] loadBackgroundImage() throws Exception {
        StyleProperty property = blockContext.getComputedStyle().getProperty("background-image");
        if (property == null) return null;

        CssKeyword keyword = property.getValue().getFirst();
        if (keyword.getType() != 6) return null;

        byte[] bytes = resourceLoader.loadBytes(
                baseUrl, keyword.getText());

        return bytes == null || Strings.isPlaceholderImage(bytes)
                ? null : bytes;
    }

    private void applyRevision(RevisionInfo revision) {
        String author = blockContext.getComputedStyle().getRawValue("-aw-revision-author");
        if (!MessageFormat.areEqual(author, "")) {
            revision.setAuthor(author);
        }
        DateTimeValue datetime = ValueParser.parseDateTime(
                blockContext.getComputedStyle().getRawValue("-aw-revision-datetime"));
        if (!DateTimeValue.areEqual(datetime, DateTimeValue.EMPTY)) {
            revision.setDate(datetime);
        }
    }

    private void handleInput(Element3 element) throws Exception {
        flushPendingBlock();
        String name = element.getAttributes().getValue("name", "");
        String value = element.getAttributes().getValue("value", "");
        String type = element.getAttributes().getValue("type", "text").toLowerCase();
        int disabled = element.getAttributes().getNamedItem("disabled") != null ? 1 : 0;

        switch (knownTags.indexOf(type)) {
            case 68: // radio
                AutoShape box = new AutoShape(
                        context.getDocument(), 3);
                box.setWidth(9.0);
                box.setHeight(9.0);
                box.setWrapType(0);
                context.getCurrentParagraph().appendChild(box);
                context.writeText("  ");
                break;
            case 69: // checkbox
                boolean checked = element.getAttributes().getNamedItem("checked") != null;
                context.insertCheckBox(name, checked, MathUtil.round(
                        context.getFont().getSize())).setEnabled(disabled == 0);
                break;
            case 70: // reset
                context.insertFieldText("MACROBUTTON ResetFormField ["
                        + value + "]");
                break;
            case 71: // submit
            case 72: // button
                context.insertFieldText("MACROBUTTON DoFieldClick  ["
                        + value + "]");
                break;
            case 73: // hidden
                break;
            case 74: // image
                handleImgElement(element);
                break;
            default:
                int maxLength = element.getAttributes().getIntAttr("maxlength", 0);
                int readOnly = element.getAttributes().getNamedItem("readonly") != null ? 1 : 0;
                FormField field = context.insertTextFormField(
                        name, 0, "", value, maxLength);
                field.setEnabled(disabled == 0 && readOnly == 0);
                if (!Strings.hasText(value)) {
                    field.setFieldValue(FormField.EMPTY_RESULT);
                }
                break;
        }
    }

    private void handleCheckbox(Element3 element, boolean opening) throws Exception {
        if (opening) {
            flushPendingBlock();
            String name = element.getAttributes().getValue("name", "checkbox");
            currentDropDown = context.insertDropDownList(name, new String[]{""}, 0);
            currentDropDown.getDropDownItems().clear();
            currentDropDown.setEnabled(true);
        } else {
            currentDropDown = null;
        }
    }

    private void handleOption(Element3 element, boolean opening) {
        if (!opening
                || currentDropDown == null
                || element.getAttributes().getNamedItem("disabled") != null) {
            return;
        }

        String label = element.getAttributes().getValue("label", "");
        String item = label.length() > 0
                ? label
                : AlignmentNames.collapseWhitespace(
                element.getTextContent(), true);

        int selected = element.getAttributes().getNamedItem("selected") != null ? 1 : 0;

        // A drop-down takes at most 25 items; a selected item replaces the last one
        if (currentDropDown.getDropDownItems().size() < 25) {
            currentDropDown.getDropDownItems().add(item);
        } else {
            String lost = item;
            if (selected != 0) {
                lost = currentDropDown.getDropDownItems().get(24);
                currentDropDown.getDropDownItems().set(24, item);
            }
            addWarning(1,
                    MessageFormat.format("Item \"{0}\" has been lost while adding DropDown elements.",
                            new Object[]{lost}));
        }

        if (selected != 0) {
            currentDropDown.setFieldIndex(currentDropDown.getDropDownItems().size() - 1);
        }
    }

    private void handleText(TextNode2 text) throws Exception {
        if (skipContent) return;

        String raw = text.getData();
        if (skipNextText) {
            addFormattedText(raw);
            return;
        }

        flushPendingPageBreak();
        String stripped = AlignmentNames.stripControlChars(raw);

        if (blockContext.isPreserveWhitespace()
                || blockContext.isPreLine()
                || blockContext.isPreWrap()) {
            flushPendingBlock();
            applyParagraphStyle(true);

            String[] lines = MessageFormat.split(stripped, '\n');
            for (int i = 0; i < lines.length; i++) {
                if (i > 0) {
                    lineBuilder.flush();
                    context.insertParagraph();
                    context.getParagraphFormat().clear();
                    endBlock();
                    styleApplier.apply(context.getCurrentParagraph(), blockContext.getComputedStyle());
                }

                if (i != 0) {
                    context.getCurrentParagraph().getLayout().setSpaceBefore(0.0);
                }
                if (i != lines.length - 1) {
                    context.getCurrentParagraph().getLayout().setSpaceAfter(0.0);
                }

                String line = lines[i];
                if (blockContext.isPreLine()) {
                    line = AlignmentNames.collapseWhitespace(
                            line, shouldBreakLine());
                }
                if (Strings.hasText(line)) {
                    addTextFragments(line);
                }
            }
        } else {
            if (isBlankSpanStyle(text)) {
                return;
            }

            String collapsed = AlignmentNames.collapseWhitespace(
                    stripped, shouldBreakLine());
            if (!Strings.hasText(collapsed)) return;

            flushPendingBlock();
            applyParagraphStyle(true);
            addTextFragments(collapsed);

            if (pendingTabAlign) {
                TextMetrics metrics = context.getDocument()
                        .getFontSettings()
                        .getMeasurer()
                        .measure(context.getFont().getName(),
                                (float) context.getFont().getSize(),
                                context.getFont().getFontStyle());
                int spaces = MathUtil.round(
                        (lineWidth - metrics.measureWidth(collapsed))
                                / metrics.measureWidth(
                                MessageFormat.repeat(' ', 1)));
                if (spaces > 0) {
                    addTextFragments(MessageFormat.repeat(' ', spaces));
                }
                pendingTabAlign = false;
            }
        }
    }

    private void addFormattedText(String text) throws Exception {
        blockContext.appendSpan(context.getSectionFormat());
        currentFootnote.setPrimaryProperties(context.getFormatContext());
        currentFootnote.getFont().setUnderline(0);
        currentFootnote.getFont().setColor(ResultValue.fromColor(Color.BLACK));

        if (currentFootnote.isAuto()) {
            CharShape shape = new CharShape(context.getDocument(),
                    '\u0002',
                    currentFootnote.getRunProperties().deepClone());
            shape.getFont().setStyleIdentifier(currentFootnote.getFootnoteType() == 0
                    ? 38
                    : 42);
            currentFootnote.getFirstParagraph().prependChild(shape);
        } else {
            String inner = AlignmentNames.collapseWhitespace(
                    text, shouldBreakLine());
            currentFootnote.setReferenceMark(inner.substring(
                    1, 1 + (inner.length() - 2)));

            NoteRef note = new NoteRef(context.getDocument(),
                    currentFootnote.getReferenceMark(),
                    currentFootnote.getRunProperties().deepClone());
            note.getFont().setStyleIdentifier(currentFootnote.getFootnoteType() == 0
                    ? 38
                    : 42);
            currentFootnote.getFirstParagraph().prependChild(note);
        }
    }

    private static boolean isBlankSpanStyle(TextNode2 text) {
        Element3 parent = text.getParentElement();
        return parent != null && "span".equals(parent.getTagName())
                && parent.getAttributes().getCount() == 1
                && "font:7.0pt 'Times New Roman'".equals(
                parent.getAttributes().getValue("style", ""))
                && MessageFormat.areEqual(
                MessageFormat.trim(text.getData()), "");
    }

    private void addTextFragments(String text) throws Exception {
        ParagraphProperties current = context.getFormatContext();
        for (ScriptSegment segment : TextSplitter.split(
                text, context.getSectionFormat())) {
            ParagraphProperties target = current;
            if (segment.hasFormat()) {
                target =
                        target.deepClone();
                new FormatApplier(target, context.getDocument()).apply(segment.getFormat());
            }
            lineBuilder.addText(
                    segment.getText(), target, blockContext.getDirection());
        }
    }

    private void flushLine() {
        lineBuilder.closeDirection(blockContext.getDirection());
    }

    private boolean shouldBreakLine() {
        if (lineBuilder.isEmpty()) {
            return hasPendingContent
                    || context.isAtStartOfSection()
                    || AlignmentNames.isFormFeedOnly(context.getCurrentParagraph())
                    || endsWithSpace();
        }
        return lineBuilder.endsWithSpace();
    }

    private void flushPendingBlock() throws Exception {
        if (hasPendingContent) {
            if (startNewParagraph()) {
                styleApplier.applyPending(context.getCurrentParagraph());
            }
            endBlock();
        }
    }

    private boolean endsWithSpace() {
        ContainerNode end = context.getCurrentNodeOrNull();
        ElementNode current = context.getCurrentParagraph();
        NoteRef lastText = null;

        ContainerNode start = (currentListBox != null
                && current == currentListBox.getParentNode())
                ? currentListBox : current.getFirstChild();

        ContainerNode last = null;
        for (ContainerNode node = start;
             node != end;
             node = node.getNextSibling()) {
            last = node;
            if (node.getNodeType() == 21) {
                lastText = (NoteRef) node;
            }
        }

        if (last != null && last.getNodeType() == 18) return false;
        currentListBox = lastText;

        boolean result = false;
        if (lastText != null) {
            String s = lastText.getText();
            if (Strings.hasText(s)) {
                char charAt = s.charAt(s.length() - 1);
                result = charAt == ' '
                        || charAt == '\u000B'
                        || charAt == '\f'
                        || charAt == '\u000E';
            }
        }
        return result;
    }

    private boolean startNewParagraph() throws Exception {
        hasPendingContent = false;
        boolean started = false;
        boolean inCell = context.isAtStartOfSection();

        if (!inCell
                && !AlignmentNames.isFormFeedOnly(context.getCurrentParagraph())
                && !AlignmentNames.isPlainRuns(context.getCurrentParagraph())) {
            lineBuilder.flush();
            context.insertParagraph();
            started = true;
        }

        int savedCount = context.getParagraphFormat().getListId();
        ListLevel level = savedCount != 0
                && fieldBuilder != null
                ? fieldBuilder.getListLevel() : null;

        context.getCurrentParagraph().setCharProperties(borderState.deepClone());

        if (fieldBuilder != null
                && fieldBuilder.getListId() != -1
                && savedCount != 0
                && inCell) {
            context.getParagraphFormat().setListId(savedCount);
            if (level != null) {
                context.getParagraphFormat().setListLevel(level.getLevelNumber());
            }
        }

        applyParagraphStyle(true);
        context.getCurrentParagraph().setParagraphProperties(context.getFormatContext());
        context.getCurrentParagraph().getParagraphProperties().setSize(
                Codes.convertSize(context.getFont().getSize()));
        context.getCurrentParagraph().getParagraphProperties().setSizeBidi(
                context.getCurrentParagraph().getParagraphProperties().getSizeValue());

        return started;
    }

    private void endParagraphSpacing(Element3 element) {
        if (element.getChildNodes().getCount() > 0) {
            hasPendingContent = true;
        }
    }

    private void handleNestedBlock(Element3 element, boolean opening) throws Exception {
        if (handleCommentRef(element, opening)) return;
        if (handleNoteRef(footnoteStarts, "_ftn", element, opening)) return;
        if (handleNoteRef(endnoteStarts, "_edn", element, opening)) return;
        if (handleHeaderFooter(element, opening)) return;

        if (opening) {
            blockContext.applyPage(context.getSection().getPageSetup());
            styleApplier.push(element, blockContext.getComputedStyle());
            startNewParagraph();
            endBlock();
            styleApplier.applyPending(context.getCurrentParagraph());
            applyPageBreakBefore();
        } else {
            styleApplier.pop();
            endParagraphSpacing(element);
            pushParagraph();
        }
    }

    private void applyPageBreakBefore() throws Exception {
        StyleProperty property = blockContext.getComputedStyle()
                .getProperty("page-break-before");
        if (property == null) return;

        if (property.getValue().matches(CssKeyword.CONTINUOUS)) {
            context.insertBreak(3, false);
        } else if (property.getValue().matches(CssKeyword.LEFT)) {
            context.insertBreak(6, false);
        } else if (property.getValue().matches(CssKeyword.RIGHT)) {
            context.insertBreak(7, false);
        } else if (property.getValue().matches(CssKeyword.AVOID)) {
            ContainerNode current = context.getCurrentParagraph().getPreviousSibling();
            if (current instanceof ElementNode) {
                ((ElementNode) current).getParagraphFormat()
                        .setKeepWithNext(true);
            }
        }
    }

    private void pushParagraph() throws Exception {
        StyleProperty property = blockContext.getComputedStyle()
                .getProperty("page-break-after");
        if (property == null) return;

        if (property.getValue().matches(CssKeyword.CONTINUOUS)) {
            context.insertBreak(3, false);
        }
        if (property.getValue().matches(CssKeyword.ALWAYS)) {
            pendingPageBreak = true;
        } else if (property.getValue().matches(CssKeyword.LEFT)) {
            context.insertBreak(6, false);
        } else if (property.getValue().matches(CssKeyword.RIGHT)) {
            context.insertBreak(7, false);
        }
    }

    private void flushPendingPageBreak() throws Exception {
        if (pendingPageBreak) {
            context.insertBreak(5, false);
            pendingPageBreak = false;
        }
    }

    private boolean handleCommentRef(Element3 element, boolean opening) throws Exception {
        String id = element.getAttributes().getValue("id", "");
        if (!id.startsWith("_cmnt")) return false;

        int commentId = ValueParser.parseInt(
                id.substring("_cmnt".length()));
        if (commentId == Integer.MIN_VALUE || commentId <= 0) {
            if (opening) {
                addWarning(65280,
                        MessageFormat.format("Can't parse comment id from '{0}'. Positive integer is expected after prefix '{1}'. Comment's content has been treated as regular document's subtree.",
                                new Object[]{id, "_cmnt"}));
            }
            return true;
        }

        if (commentStarts.get(commentId) == null) {
            if (opening) {
                addWarning(65280,
                        MessageFormat.format("There is no comment with comment id '{0}'. Comment's content has been treated as regular document's subtree.",
                                new Object[]{commentId}));
            }
            return true;
        }

        if (opening) {
            DocumentInfo info = (DocumentInfo)
                    commentStarts.get(commentId);
            String author = blockContext.getComputedStyle()
                    .getRawValue("-aw-comment-author");
            String initial = blockContext.getComputedStyle()
                    .getRawValue("-aw-comment-initial");
            String datetime = blockContext.getComputedStyle()
                    .getRawValue("-aw-comment-datetime");
            if (MessageFormat.areEqual(author, "")
                    && MessageFormat.areEqual(initial, "")
                    && MessageFormat.areEqual(datetime, "")) {
                author = element.getAttributes().getValue(
                        "data-comment-author", "");
                initial = element.getAttributes().getValue(
                        "data-comment-initial", "");
                datetime = element.getAttributes().getValue(
                        "data-comment-datetime", "");
            }

            info.setAuthor(author);
            info.setInitial(initial);
            DateTimeValue date = ValueParser.parseDateTime(datetime);
            if (!DateTimeValue.areEqual(date, DateTimeValue.EMPTY)) {
                info.setDateTime(date);
            }
            moveToNode(info.getFirstParagraph());
        } else {
            popParagraph();
        }
        return true;
    }

    private boolean handleNoteRef(IdMap notes, String prefix, Element3 element, boolean opening) throws Exception {
        String id = element.getAttributes().getValue("id", "");
        if (!id.startsWith(prefix)) return false;

        int noteId = ValueParser.parseInt(id.substring(prefix.length()));
        if (noteId == Integer.MIN_VALUE || noteId <= 0) {
            if (opening) {
                addWarning(65280,
                        MessageFormat.format("Can't parse footnote id from '{0}'. Positive integer is expected after prefix '{1}'. Footnotes's content has been treated as regular document's subtree.",
                                new Object[]{id, prefix}));
            }
            return true;
        }

        Footnote footnote = (Footnote) notes.get(noteId);
        if (footnote == null) {
            if (opening) {
                addWarning(65280,
                        MessageFormat.format("There is no footnote with footnote id '{0}'. Footnote's content has been treated as regular document's subtree.",
                                new Object[]{noteId}));
            }
            return true;
        }

        if (opening) {
            currentFootnote = footnote;
            int auto = -1;
            double flag = blockContext.getComputedStyle().getNumber("-aw-footnote-isauto");
            if (!MathUtil.isNaN(flag)) {
                auto = (int) flag;
            } else {
                auto = element.getAttributes().getIntAttr(
                        "data-footnote-isauto", -1);
            }
            if (auto != 0 && auto != 1) {
                addWarning(16711680,
                        MessageFormat.format("Can't determine if footnote with footnote id '{0}' is auto. Footnote has been treated as having custom mark.",
                                new Object[]{noteId}));
                currentFootnote.setAutoNumbered(false);
            } else {
                currentFootnote.setAutoNumbered(auto != 0);
            }
            moveToNode(currentFootnote.getFirstParagraph());
        } else {
            currentFootnote = null;
            popParagraph();
        }
        return true;
    }

    private boolean isLinkedHeader(Element3 element) {
        String type = blockContext.getComputedStyle().getValue("-aw-headerfooter-type");
        if (MessageFormat.areEqual(type, "")) {
            type = element.getAttributes().getValue("data-headerfooter-type", "");
        }
        return "linked".equals(type);
    }

    private boolean handleHeaderFooter(Element3 element, boolean opening) throws Exception {
        String type = blockContext.getComputedStyle().getValue("-aw-headerfooter-type");
        if (MessageFormat.areEqual(type, "")) {
            type = element.getAttributes().getValue("data-headerfooter-type", "");
        }

        int kind;
        switch (knownTags.indexOf(type)) {
            case 75:
                kind = 1;
                break;
            case 76:
                kind = 4;
                break;
            case 77:
                kind = 3;
                break;
            case 78:
                kind = 5;
                break;
            default:
                return false;
        }

        if (opening) {
            BorderSide side = new BorderSide(context.getDocument(), kind);
            side.appendChild(new ElementNode(context.getDocument()));

            BorderSideCollection sides = context.getSection().getHeadersFooters();
            if (sides.findSide(kind) == null) {
                sides.add(side);
            }

            if ("true".equals(blockContext.getComputedStyle()
                    .getValue("-aw-different-first-page"))
                    || kind == 4
                    || kind == 5) {
                context.getSection().getPageSetup().setDifferentFirstPageHeaderFooter(true);
            }

            moveToNode(side.getFirstParagraph());
        } else {
            popParagraph();
        }
        return true;
    }

    private boolean isAtFieldStart() {
        if (fieldBuilder != null
                && fieldBuilder.getListId() != -1
                && context.getCurrentParagraph() == fieldBuilder.getParagraph()
                && context.getCurrentParagraph().getChildNodes(21, false).getCount() == 0) {
            return true;
        }
        return false;
    }

    private void handleSpan(Element3 element, boolean opening) throws Exception {
        if (opening) {
            if (fieldBuilder == null
                    || !context.isAtStartOfSection()
                    || context.getCurrentParagraph() != fieldBuilder.getParagraph()) {
                startNewParagraph();
            } else {
                fieldBuilder.continueItem();
            }
            endBlock();
            styleApplier.apply(context.getCurrentParagraph(), blockContext.getComputedStyle());
        } else {
            endParagraphSpacing(element);
        }
    }

    private void applyParagraphStyle(boolean opening) throws Exception {
        ParagraphProperties saved = !context.isAtParagraphNode()
                && !context.getCurrentParagraph().isEmpty()
                ? null
                : context.getCurrentParagraph()
                .getParagraphProperties().deepClone();

        context.setRunProperties(paragraphStyle, true);

        if (blockContext.getPendingFont() != null) {
            ParagraphProperties style = context.getFormatContext();
            blockContext.getPendingFont()
                    .cloneParagraphProperties(1)
                    .copyTo(style);
            context.setRunProperties(style, false);
        }

        if (!options.inheritParagraphProperties()) {
            context.getSectionFormat().setFontSize(12.0);
            context.getSectionFormat().setSizeBidi(12.0);
        }

        blockContext.appendSpan(context.getSectionFormat());
        if (blockContext.getDisplayMode() != 0) {
            context.getSectionFormat().setHidden(true);
        }

        RevisionInfo revision = blockContext.getInsertRevision();
        if (revision != null) {
            context.setProperty(14, revision);
        }
        RevisionInfo revisionEnd = blockContext.getDeleteRevision();
        if (revisionEnd != null) {
            context.setProperty(12, revisionEnd);
        }

        if (!opening) {
            context.getSectionFormat().setUnderline(0);
            context.getSectionFormat().setStrikeThrough(false);
        }

        if (!options.inheritParagraphProperties()) {
            ParagraphProperties box = new ParagraphProperties();
            ProtectionUtil.resolveProperties(context.getDocument(),
                    context.getCurrentParagraph().getRunStyle(),
                    context.getSectionFormat().getStyle(),
                    null,
                    new ParagraphProperties(),
                    box, 1);

            ParagraphProperties current = context.getFormatContext();
            current.removeMatching(box);
            current.merge(box);
            context.setRunProperties(current, false);
        }

        if (saved != null) {
            context.getCurrentParagraph().setParagraphProperties(saved);
        }
    }

    private void endBlock() throws Exception {
        blockContext.appendText(context.getCurrentParagraph().getLayout());

        if (rightToLeft) {
            switch (context.getCurrentParagraph().getLayout().getAlignment()) {
                case 0:
                    context.getCurrentParagraph().getLayout().setAlignment(2);
                    break;
                case 2:
                    context.getCurrentParagraph().getLayout().setAlignment(0);
                    break;
            }
            context.getCurrentParagraph().getLayout().setBidi(true);
        }

        if (!options.inheritCharProperties()) {
            RuleItem font = context.getCurrentParagraph().getRunStyle();
            CharProperties fontProps = font.cloneCharProperties(1);
            CharProperties borders = context.getStyleProps();
            borders.merge(fontProps);
            context.getCurrentParagraph().setCharProperties(borders);
            context.getCurrentParagraph().getParagraphFormat().setStyleIndex(font.getIstd());
        }
    }

    private void handleFieldStart(Element3 element, boolean opening) throws Exception {
        if (nestingDepth == 0) return;
        if (opening) {
            startNewParagraph();
            endBlock();
        } else {
            endParagraphSpacing(element);
        }
    }

    private void handleAnchor(Element3 element, boolean opening) throws Exception {
        String href = getAttributeValue(element, "href");
        String name = element.getAttributes().getValue("name", "");
        if (!Strings.hasText(name)) {
            name = element.getAttributes().getValue("id", "");
        }

        if (handleCommentAnchor(name, href, opening)) return;
        if (handleNoteAnchor(0, footnoteStarts, "_ftnref", "#_ftn", "#_ftnref", name, href, opening)) return;
        if (handleNoteAnchor(1, endnoteStarts, "_ednref", "#_edn", "#_ednref", name, href, opening)) return;

        if (opening) {
            if (blockContext.isBlockElement()) {
                startNewParagraph();
                endBlock();
            }

            if (Strings.hasText(href)) {
                String target = getAttributeValue(element, "target");
                String title = element.getAttributes().getValue("title", "");
                int maxTitle = 2048;
                if (title.length() > maxTitle) {
                    title = title.substring(0, 0 + (maxTitle - 1)) + "\u2026";
                }
                context.startHyperlink(href, target, title);
            }

            if (Strings.hasText(name) && !bookmarkNames.contains(name)) {
                addBookmarkStart(name);
            }
        } else {
            if (blockContext.isBlockElement()) {
                endParagraphSpacing(element);
            }
            if (Strings.hasText(href)) {
                context.endHyperlink();
            }
            if (Strings.hasText(name) && !bookmarkEndNames.contains(name)) {
                addBookmarkEnd(name);
            }
        }
    }

    private boolean handleCommentAnchor(String name, String href, boolean opening) throws Exception {
        if (href.startsWith("#_cmnt") || href.startsWith("#_cmntref")) {
            skipContent = opening;
            return true;
        }

        if (name.startsWith("_cmntref")) {
            int commentId = ValueParser.parseInt(
                    name.substring("_cmntref".length()));
            if (commentId == Integer.MIN_VALUE) {
                if (opening) {
                    addWarning(1,
                            MessageFormat.format("Can't parse comment id from '{0}' in anchor element. Positive integer is expected after prefix '{1}'. Comment possibly has been lost.",
                                    new Object[]{name, "_cmntref"}));
                }
                return true;
            }

            if (opening) {
                if (!commentStarts.containsKey(commentId)) {
                    addCommentStart(commentId);
                }
            } else if (!commentRefIds.contains(commentId)) {
                addCommentEnd(commentId);
            }
            return true;
        }
        return false;
    }

    private boolean handleNoteAnchor(int kind, IdMap notes, String prefix, String refPrefix, String anchorPrefix, String name, String href, boolean opening)
            throws Exception {
        if (href.startsWith(anchorPrefix) && currentFootnote != null) {
            int noteId = ValueParser.parseInt(
                    href.substring(anchorPrefix.length()));
            if (noteId != Integer.MIN_VALUE
                    && notes.get(noteId) != null) {
                skipNextText = opening;
                return true;
            }
            return false;
        }

        if (href.startsWith(refPrefix)) {
            int noteId = ValueParser.parseInt(
                    href.substring(refPrefix.length()));
            if (noteId != Integer.MIN_VALUE
                    && notes.get(noteId) != null) {
                skipContent = opening;
                return true;
            }
            return false;
        }

        if (name.startsWith(prefix)) {
            int noteId = ValueParser.parseInt(
                    name.substring(prefix.length()));
            if (noteId == Integer.MIN_VALUE) {
                if (opening) {
                    addWarning(1,
                            MessageFormat.format("Can't parse footnote id from '{0}'. Positive integer is expected after prefix '{1}'. Footnote has been lost.",
                                    new Object[]{name, prefix}));
                }
                return true;
            }
            if (notes.containsKey(noteId)) {
                addWarning(1,
                        MessageFormat.format("Document already contains footnote with footnote id '{0}'. Footnote has been lost.",
                                new Object[]{noteId}));
                return false;
            }
            if (!opening) {
                Footnote footnote = new Footnote(
                        context.getDocument(), kind);
                footnote.getFont().setStyleIdentifier(kind == 0 ? 38 : 42);
                ElementNode paragraph = new ElementNode(
                        context.getDocument());
                paragraph.setParagraphStyleIdentifier(kind == 0 ? 29 : 43);
                footnote.appendChild(paragraph);
                notes.put(noteId, footnote);
                context.getCurrentParagraph().appendChild(footnote);
            }
            return true;
        }
        return false;
    }

    private void addBookmarkStart(String name) throws Exception {
        context.insertTextField(name);
        ListUtil.addItem(bookmarkNames, name);
    }

    private void addBookmarkEnd(String name) throws Exception {
        if (!bookmarkNames.contains(name)) return;

        if (bookmarkMap.containsKey(name)) {
            ((NamedFieldNode)
                    bookmarkMap.get(name)).remove();
            bookmarkMap.remove(name);
        }

        NamedFieldNode field = context.insertSpecialField(name);
        bookmarkMap.put(name, field);
    }

    private void addCommentStart(int id) throws Exception {
        DocumentInfo info = new DocumentInfo(context.getDocument());
        // The comment's number in the page is its id, so its range marks name it alone.
        info.setId(id);
        commentStarts.put(id, info);
        CommentStart start = new CommentStart(
                context.getDocument(), info.getId());
        context.getCurrentParagraph().appendChild(start);
        info.appendChild(new ElementNode(context.getDocument()));
    }

    private void addCommentEnd(int id) {
        DocumentInfo info = (DocumentInfo) commentStarts.get(id);
        Object unused = null;
        PaddingEffect padding;

        if (commentEnds.containsKey(id)) {
            padding = (PaddingEffect) commentEnds.get(id);
            padding.remove();
            info.remove();
        } else {
            padding = new PaddingEffect(
                    context.getDocument(), info.getId());
            commentEnds.put(id, padding);
        }

        context.getCurrentParagraph().appendChild(padding);
        context.getCurrentParagraph().appendChild(info);
    }

    private void handleMeta(Element3 element) {
        String name = element.getAttributes().getValue("name", "");
        String content = element.getAttributes().getValue("content", "");

        if (Strings.equalsIgnoreCase(name, "description")) {
            context.getDocument().getBuiltInProperties()
                    .get("Subject")
                    .setValue(content);
        } else if (Strings.equalsIgnoreCase(name, "keywords")) {
            context.getDocument().getBuiltInProperties()
                    .get("Keywords")
                    .setValue(content);
        }
    }

    private void handleBreakType(Element3 element) throws Exception {
        String pageBreak = blockContext.getComputedStyle()
                .getValue("page-break-before")
                .toLowerCase();
        String breakType = blockContext.getComputedStyle()
                .getValue("mso-break-type")
                .toLowerCase();
        String columnBreak = blockContext.getComputedStyle()
                .getValue("mso-column-break-before")
                .toLowerCase();

        int kind;
        if ("section-break".equals(breakType)) {
            switch (knownTags.indexOf(pageBreak)) {
                case 79:
                    kind = 5;
                    break;
                case 80:
                    kind = 6;
                    break;
                case 81:
                    kind = 7;
                    break;
                default:
                    kind = "always".equals(columnBreak)
                            ? 4 : 3;
                    break;
            }
        } else {
            switch (knownTags.indexOf(pageBreak)) {
                case 79:
                    kind = 1;
                    break;
                default:
                    kind = "always".equals(columnBreak)
                            ? 2 : 8;
                    break;
            }
        }

        switch (kind) {
            case 1:
            case 2:
                flushPendingBlock();
                context.insertBreak(kind, false);
                break;
            case 8:
                if (hasLayoutBreakAncestor(element)) {
                    flushPendingBlock();
                    handleClearBreak();
                    context.insertBreak(kind, false);
                    resetBreak();
                } else if (hasNoSiblingText(element)) {
                    flushPendingBlock();
                    if (handleClearBreak()) {
                        double h = context.getFont().getSize();
                        double bidiSize = context.getSectionFormat().getSizeBidi();
                        context.getSectionFormat().setFontSize(1.0);
                        context.getSectionFormat().setSizeBidi(1.0);
                        context.insertBreak(kind, false);
                        context.getSectionFormat().setFontSize(h);
                        context.getSectionFormat().setSizeBidi(bidiSize);
                        context.getCurrentParagraph()
                                .getParagraphProperties()
                                .setSize(Codes.convertSize(h));
                        context.getCurrentParagraph()
                                .getParagraphProperties()
                                .setSizeBidi(Codes.convertSize(bidiSize));
                        resetBreak();
                    } else {
                        context.insertParagraph();
                    }
                }
                break;
            default:
                hasPendingContent = false;
                context.insertBreak(kind, false);
                break;
        }
    }

    private boolean handleClearBreak() throws Exception {
        String clear = blockContext.getComputedStyle()
                .getValue("clear")
                .toLowerCase();
        switch (knownTags.indexOf(clear)) {
            case 80:
                context.setProperty(45, 1);
                return true;
            case 81:
                context.setProperty(45, 2);
                return true;
            case 82:
                context.setProperty(45, 3);
                return true;
            default:
                return false;
        }
    }

    private void resetBreak() throws Exception {
        context.setProperty(45, 0);
    }

    private boolean hasNoSiblingText(HtmlNode node) {
        HtmlNode previous = node;
        while ((previous = previous.getPreviousSibling()) != null) {
            if (isSignificant(previous)) return false;
            if (previous instanceof Element3) break;
        }

        HtmlNode next = node;
        while ((next = next.getNextSibling()) != null) {
            if (isSignificant(next)) return false;
            if (next instanceof Element3) break;
        }
        return true;
    }

    private boolean isSignificant(HtmlNode node) {
        if (node instanceof TextNode2) {
            return isTextSignificant((TextNode2) node);
        }
        return node instanceof Element3
                ? isNotExcluded((Element3) node) : false;
    }

    private boolean hasLayoutBreakAncestor(Element3 element) {
        HtmlNode node = element;
        while ((node = node.getPreviousSibling()) != null) {
            if (!(node instanceof Element3)) {
                if (node instanceof TextNode2
                        && isTextSignificant((TextNode2) node)) {
                    return true;
                }
            } else {
                if ("style".equals(((Element3) node).getTagName())) {
                    continue;
                }
                if (isNotExcluded((Element3) node)) {
                    return true;
                }
                break;
            }
        }

        Element3 parent = element.getParentElement();
        return parent != null && isNotExcluded(parent)
                && hasLayoutBreakAncestor(parent);
    }

    private boolean isNotExcluded(Element3 element) {
        return !pageBuilder.isExcluded(element, excludedNodes);
    }

    private void handleList(boolean opening) throws Exception {
        if (opening) {
            if (fieldBuilder == null) {
                fieldBuilder = new FieldBuilder(context, blockContext, resourceLoader, baseUrl);
            }
            if (isAtFieldStart()) {
                context.insertParagraph();
            }
            fieldBuilder.startList(blockContext.getListInfo().getListType());
        } else {
            fieldBuilder.endList();
        }
    }

    private void handleFieldCode(Element3 element, boolean opening) throws Exception {
        if (opening) {
            startNewParagraph();
            if (fieldBuilder == null) {
                fieldBuilder = new FieldBuilder(context, blockContext, resourceLoader, this.baseUrl);
            }
            fieldBuilder.startItem();
            endBlock();
            styleApplier.apply(context.getCurrentParagraph(), blockContext.getComputedStyle());
        } else {
            if (isAtFieldStart()) {
                context.insertParagraph();
            }
            endParagraphSpacing(element);
        }
    }

    private boolean handleBookmarks() throws Exception {
        String start = blockContext.getComputedStyle()
                .getValue("-aw-bookmark-start");
        if (!MessageFormat.areEqual(start, "")) {
            if (!bookmarkNames.contains(start)) {
                lineBuilder.flush();
                addBookmarkStart(start);
            }
            return true;
        }

        String end = blockContext.getComputedStyle()
                .getValue("-aw-bookmark-end");
        if (!MessageFormat.areEqual(end, "")) {
            if (bookmarkNames.contains(end)) {
                lineBuilder.flush();
                addBookmarkEnd(end);
                ListUtil.addItem(bookmarkEndNames, end);
            }
            return true;
        }
        return false;
    }

    private boolean handleComments() throws Exception {
        String start = blockContext.getComputedStyle()
                .getValue("-aw-comment-start");
        if (!MessageFormat.areEqual(start, "")) {
            int commentId = ValueParser.parseInt(
                    start.substring("_cmntref".length()));
            if (commentId == Integer.MIN_VALUE) {
                addWarning(1,
                        MessageFormat.format("Can't parse comment id from '{0}' in span element. Positive integer is expected after prefix '{1}'. Original comment's start position possibly has been lost.",
                                new Object[]{start, "_cmntref"}));
            } else if (!commentStarts.containsKey(commentId)) {
                lineBuilder.flush();
                addCommentStart(commentId);
            }
            return true;
        }

        String end = blockContext.getComputedStyle().getValue("-aw-comment-end");
        if (!MessageFormat.areEqual(end, "")) {
            int commentId = ValueParser.parseInt(
                    end.substring("_cmntref".length()));
            if (commentId == Integer.MIN_VALUE) {
                addWarning(1,
                        MessageFormat.format("Can't parse comment id from '{0}' in span element. Positive integer is expected after prefix '{1}'. Original comment's end position possibly has been lost.",
                                new Object[]{end, "_cmntref"}));
            } else if (commentStarts.containsKey(commentId)) {
                lineBuilder.flush();
                addCommentEnd(commentId);
                ListUtil.addItem(commentRefIds, commentId);
            }
            return true;
        }
        return false;
    }

    private boolean handleTabs(Element3 element) throws Exception {
        if (element.getChildNodes().getCount() == 1
                && element.getChildNodes().get(0) instanceof TextNode2
                && "\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0\u00A0 "
                .equals(((TextNode2) element.getChildNodes()
                        .get(0)).getData())) {
            addTextFragments("\t");
            return true;
        }

        StyleProperty display = blockContext.getComputedStyle().getProperty("display");
        if (display != null
                && display.getValue().matches(CssKeyword.INLINE_BLOCK)) {
            if (blockContext.getComputedStyle().getLength("width") < 0.0) {
                return false;
            }

            String align = blockContext.getComputedStyle()
                    .getValue("-aw-tabstop-align");
            double position = blockContext.getComputedStyle()
                    .getLength("-aw-tabstop-pos");
            if (!MessageFormat.areEqual(align, "") && position > 0.0) {
                int[] alignCode = {0};
                boolean parsed = AlignmentNames.parseAlignment(align, alignCode);
                int alignment = alignCode[0];
                if (parsed) {
                    String leader = blockContext.getComputedStyle()
                            .getValue("-aw-tabstop-leader");
                    int[] leaderCode = {0};
                    int leaderOk = !MessageFormat.areEqual(leader, "")
                            && !AlignmentNames.parseUnderlineStyle(leader, leaderCode)
                            ? 0 : 1;
                    int leaderValue = leaderCode[0];
                    if (leaderOk != 0) {
                        CharProperties props = context.getCurrentParagraph()
                                .getCharProperties();
                        if (props.getTabStops() == null) {
                            props.setTabStops(new TabStopList());
                        }
                        props.getTabStops().add(new TabBuilder(
                                (int) Math.round(position * 20), alignment, leaderValue));
                    }
                }
            } else if (element.getChildNodes().getCount() != 0) {
                return false;
            }

            blockContext.appendSpan(context.getSectionFormat());
            addTextFragments("\t");
            return true;
        }
        return false;
    }

    private boolean handleFieldInstr() throws Exception {
        String code = blockContext.getComputedStyle()
                .getRawValue("-aw-field-code");
        if (MessageFormat.areEqual(code, "")) return false;

        try {
            context.insertFieldText(code);
            return true;
        } catch (Exception e) {
            addWarning(1,
                    MessageFormat.format("Can't parse field code '{0}'. Field has been lost.",
                            new Object[]{code}));
            return false;
        }
    }

    private void detectBlockWidth(Element3 element) {
        if (element.getChildNodes().getCount() != 1
                || !(element.getChildNodes().get(0) instanceof TextNode2)) {
            return;
        }

        if (mode != 51) return;

        StyleProperty display = blockContext.getComputedStyle().getProperty("display");
        double width = blockContext.getComputedStyle().getLength("width");
        if (display != null
                && display.getValue().matches(CssKeyword.INLINE)) {
            if (width >= 0.0) {
                pendingTabAlign = true;
                lineWidth = width;
            }
        }
    }

    private void handleImgElement(Element3 element) throws Exception {
        addImage(element.getAttributes().getValue("src", ""), element);
    }

    private void handleVectorImage(Element3 element, boolean opening) throws Exception {
        UriResolver resolver = new UriResolver(
                context.getDocument().getResourceLoadingCallback());
        resolver.setSettings(resourceLoader.getSettings());

        VectorParser parser = new VectorParser(
                baseUrl, resolver,
                context.getDocument().getWarningCallback(), characterSet);
        parser.setStyleSource(new VectorStyleSource(
                blockContext.getComputedStyle()));

        String source = element.getOuterHtml();
        VectorImage reader = new VectorReader(source, parser).read();

        if ((opening && reader.isValid() ? 1 : 0) == 0) return;

        flushPendingBlock();
        applyParagraphStyle(options.inheritParagraphProperties());

        OutputBuffer buffer = new OutputBuffer();
        byte[] bytes;
        try {
            reader.save(buffer, 2);
            bytes = Strings.toByteArray(buffer);
        } finally {
            if (buffer != null) buffer.close();
        }

        if (decodeImage(bytes) == null) {
            decodeImage(Strings.getPlaceholderImage());
        }
    }

    private void handleObjectElement(Element3 element) throws Exception {
        String src = element.getAttributes().getValue("src", "");
        if (isImageType(src)) {
            addImage(src, element);
        }
    }

    private void handleDataElement(Element3 element) throws Exception {
        String data = element.getAttributes().getValue("data", "");
        if (isImageType(data)) {
            addImage(data, element);
        }
    }

    private void handleEmbedElement(Element3 element) throws Exception {
        String src = element.getAttributes().getValue("src", "");
        if (isImageType(src)) {
            addImage(src, element);
        }
    }

    private void handleTextBox(boolean opening) throws Exception {
        if (opening) {
            AutoShape box = new AutoShape(context.getDocument(),
                    202);
            box.setWrapType(0);

            double padding = 2.0;
            double top = blockContext.getComputedStyle().getLength("padding-top");
            box.setInsetTop(!MathUtil.isNaN(top)
                    ? top : padding);
            double right = blockContext.getComputedStyle().getLength("padding-right");
            box.setInsetRight(!MathUtil.isNaN(right)
                    ? right : padding);
            double bottom = blockContext.getComputedStyle().getLength("padding-bottom");
            box.setInsetBottom(!MathUtil.isNaN(bottom)
                    ? bottom : padding);
            double left = blockContext.getComputedStyle().getLength("padding-left");
            box.setInsetLeft(!MathUtil.isNaN(left)
                    ? left : padding);

            double defaultWidth = 144.0;
            double defaultHeight = 28.0;
            double width = blockContext.getComputedStyle().getLength("width");
            box.setWidth(!MathUtil.areClose(width, -1.7976931348623157E308)
                    ? width : defaultWidth);
            double height = blockContext.getComputedStyle().getLength("height");
            box.setHeight(!MathUtil.areClose(height, -1.7976931348623157E308)
                    ? height : defaultHeight);

            ElementNode paragraph = new ElementNode(
                    context.getDocument());
            box.appendChild(paragraph);
            context.insertNode(box);
            moveToNode(paragraph);
        } else {
            popParagraph();
        }
    }

    private void addImage(String source, Element3 element) throws Exception {
        flushPendingBlock();
        applyParagraphStyle(options.inheritParagraphProperties());

        byte[] bytes = resourceLoader.loadBytes(baseUrl, source);
        AutoShape shape;

        if (bytes != null) {
            if (Strings.isPlaceholderImage(bytes)) {
                addWarning(1,
                        "Image has been substituted on a placeholder.");
            }

            shape = decodeImage(bytes);
            if (shape == null) {
                shape = decodeImage(resourceLoader.loadAlternateBytes(baseUrl, source));
            }

            ImageInfo info = ImageReader.readInfo(bytes);
            if (shape != null
                    && (!MathUtil.areClose(info.getHorizontalResolution(), 96.0)
                    || !MathUtil.areClose(info.getVerticalResolution(), 96.0))) {
                shape.setSize(PixelConverter.toPoints(info.getWidthPixels()),
                        PixelConverter.toPoints(info.getHeightPixels()));
            }

            if (shape == null) {
                shape = context.insertImageFromBytes(Strings.getPlaceholderImage());
            }
        } else {
            shape = new AutoShape(context.getDocument(), 75);
            shape.setWrapType(0);
            String url = UriHelper.combine(baseUrl, source);
            shape.setAttribute(261, url);
            context.insertNode(shape);
        }

        shape.setAttribute(897,
                element.getAttributes().getValue("alt", ""));
        if (element.getAttributes().getNamedItem("title") != null) {
            shape.setAttribute(4103,
                    element.getAttributes().getValue("title", ""));
        }

        blockContext.applyBoxProperties(shape);
        String wrap = blockContext.getComputedStyle()
                .getValue("-aw-wrap-type");
        int[] wrapCode = {0};
        int wrapping = !MessageFormat.areEqual(wrap, "")
                && AlignmentNames.parseWrapType(wrap, wrapCode) ? 1 : 0;
        int wrapValue = wrapCode[0];

        if (wrapping != 0) {
            shape.setWrapType(wrapValue);
            String hpos = blockContext.getComputedStyle()
                    .getValue("-aw-rel-hpos");
            int[] hposCode = {0};
            int hposOk = !MessageFormat.areEqual(hpos, "")
                    && AlignmentNames.parseHorizontalRelative(hpos, hposCode) ? 1 : 0;
            int hposValue = hposCode[0];
            if (hposOk != 0) {
                shape.setRelativeHorizontalPosition(hposValue);
            }

            String vpos = blockContext.getComputedStyle()
                    .getValue("-aw-rel-vpos");
            int[] vposCode = {0};
            int vposOk = !MessageFormat.areEqual(vpos, "")
                    && AlignmentNames.parseVerticalRelative(vpos, vposCode) ? 1 : 0;
            int vposValue = vposCode[0];
            if (vposOk != 0) {
                shape.setRelativeVerticalPosition(vposValue);
            }

            double top = blockContext.getComputedStyle().getLength("-aw-top-pos");
            if (!MathUtil.isNaN(top)) {
                shape.setOffsetY(top);
            }
            double left = blockContext.getComputedStyle().getLength("-aw-left-pos");
            if (!MathUtil.isNaN(left)) {
                shape.setOffsetX(left);
            }
        }

        if (!shape.hasHref()) {
            Element3 parent = element.getParentElement();
            if (parent != null
                    && "a".equals(parent.getTagName())) {
                // An anchor that only names a place (<a name>) has no href.
                Attribute href = parent.getAttributes().getNamedItem("href");
                if (href != null && Strings.hasText(href.getValue())) {
                    shape.setHref(href.getValue());
                }
            }
        }
    }

    private static boolean isImageType(String url)
            throws Exception {
        int mimeId = MimeTypes.fromExtension(
                UrlUtil.getExtension(url));
        if (mimeId == 0) return false;
        return MimeTypes.getMimeType(mimeId)
                .indexOf("image/") == 0;
    }

    private AutoShape decodeImage(byte[] bytes)
            throws Exception {
        try {
            return context.insertImageFromBytes(bytes);
        } catch (Exception e) {
            return null;
        }
    }

    private void handleHorizontalRule(Element3 element)
            throws Exception {
        if (handleFootnoteSeparator(element)) return;

        AutoShape rule = AutoShape.create(context.getDocument());
        flushPendingBlock();
        context.insertNode(rule);
        blockContext.finishBox(rule);
        hasPendingContent = true;
    }

    private boolean handleFootnoteSeparator(Element3 element) {
        BoxValue box = blockContext.getComputedStyle();
        if (MathUtil.areClose(box.getPercent("width"), 33.0)
                && MathUtil.areClose(box.getLength("height"), 0.75)
                && "left".equals(box.getValue("text-align"))) {
            int type = -1;
            int numberStyle = -1;
            int startNumber = -1;

            double d = box.getNumber("-aw-footnote-type");
            if (!MathUtil.isNaN(d)) {
                type = (int) d;
                d = box.getNumber("-aw-footnote-numberstyle");
                if (!MathUtil.isNaN(d)) {
                    numberStyle = (int) d;
                    d = box.getNumber("-aw-footnote-startnumber");
                    if (!MathUtil.isNaN(d)) {
                        startNumber = (int) d;
                    }
                }
            }

            if (type == -1
                    && numberStyle == -1
                    && startNumber == -1) {
                type = element.getAttributes()
                        .getIntAttr("data-footnote-type", -1);
                if (type != -1) {
                    numberStyle = element.getAttributes()
                            .getIntAttr("data-footnote-numberstyle", -1);
                    if (numberStyle != -1) {
                        startNumber = element.getAttributes()
                                .getIntAttr(
                                        "data-footnote-startnumber", -1);
                    }
                }
            }

            if (type != -1 && numberStyle != -1
                    && startNumber != -1) {
                switch (type) {
                    case 0:
                        context.getDocument()
                                .getFootnoteOptions()
                                .setNumberStyle(numberStyle);
                        context.getDocument()
                                .getFootnoteOptions()
                                .setStartNumber(startNumber);
                        break;
                    case 1:
                        context.getDocument()
                                .getEndnoteOptions()
                                .setNumberStyle(numberStyle);
                        context.getDocument()
                                .getEndnoteOptions()
                                .setStartNumber(startNumber);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
        return false;
    }

    private void addWarning(int level, String message) {
        if (context.getDocument().getWarningCallback() != null) {
            context.getDocument()
                    .getWarningCallback()
                    .warning(new CssError(
                            level, 17, message));
        }
    }

    private void moveToNode(ElementNode node)
            throws Exception {
        savedParagraph = context.getCurrentParagraph();
        context.moveToNode(node);
    }

    private void popParagraph() throws Exception {
        if (savedParagraph != null) {
            context.moveToNode(savedParagraph);
            savedParagraph = null;
        }
    }

    private static String getAttributeValue(
            Element3 element, String name) {
        return element.getAttributes()
                .getValue(name, "")
                .replace("\"", "%22");
    }

    private boolean isTextSignificant(TextNode2 text) {
        if (blockContext.isPreserveWhitespace() || blockContext.isPreWrap()) {
            return true;
        }
        if (blockContext.isPreLine()) {
            return AlignmentNames.containsNonWhitespace(
                    text.getData(), false);
        }
        return AlignmentNames.containsNonWhitespace(
                text.getData(), true);
    }

    static {
        inlineTagNames = new String[]{"br",
                "input", "img", "svg", "object",
                "embed", "iframe", "select",
                "option", "hr", "textarea", "a",
                "li", "table", "caption", "th",
                "td"};

        knownTags = new KeywordTable(
                "us-ascii", "iso-8859-1", "iso-8859-9",
                "ins", "del",
                "input", "select", "option", "a",
                "br", "ul", "ol", "img", "svg",
                "embed", "object", "iframe",
                "textarea",
                "body", "p", "h1", "h2", "h3",
                "h4", "h5", "h6", "blockquote",
                "pre", "xmp", "listing", "center",
                "b", "big", "em", "i", "s",
                "small", "strike", "strong",
                "sub", "sup", "tt", "u", "span",
                "font", "div", "li", "hr",
                "table", "thead", "tbody", "tfoot",
                "colgroup", "col", "th", "td",
                "caption", "head", "title", "meta",
                "base", "script", "style", "link",
                "frameset",
                "text", "password", "file",
                "radio", "checkbox", "reset",
                "submit", "button", "hidden",
                "image",
                "header-primary", "header-first",
                "footer-primary", "footer-first",
                "always", "left", "right", "both");
    }

    private static boolean isInlineTag(String tag) {
        return ArrayUtil.indexOf(
                inlineTagNames, tag, 0,
                inlineTagNames.length) >= 0;
    }
}
