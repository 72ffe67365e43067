package com.calnodor.layout;

import common.ByteStream;
import common.ByteStreamWriter;
import common.Codecs;
import common.CompoundDocument;
import common.DataStore;
import common.Guid;
import app.stream.MessageFormat;
import common.NameList;
import app.stream.NodeStack;
import common.PlcWriter;
import app.stream.Strings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class DocWriter extends Visitor implements SaveHandler {
    private Document2 model;
    private LineLayout context;
    private NodeStack tableStack = new NodeStack();
    private ByteStream wordStream;
    private ByteStreamWriter wordStreamWriter;
    private ByteStream tableStream;
    private ByteStreamWriter tableStreamWriter;
    private ByteStream dataStream;
    private ByteStreamWriter dataStreamWriter;

    private IdAllocator idAllocator;
    private CharPropsBuilder charPropsBuilder;
    private TableSetup tableSetup;
    private PieceLister pieceLister;
    private PropertyMapper propertyMapper;
    private FileLayout fileLayout;

    private FcTable fcTable;
    private HeaderTable headerTable;
    private NoteTable footnoteTable;
    private NoteTable endnoteTable;
    private CommentTable commentTable;
    private PlcCollection mainPlcs;
    private PlcCollection headerPlcs;
    private FibData fib;
    private RunTable charRuns;
    private RunTable typeRuns;
    private ParagraphProperties currentProps;
    private DrawingWriter drawingWriter;
    private int nestingDepth;

    private static Guid wordClassId = new Guid("00020906-0000-0000-C000-000000000046");

    private static CharRunProps plainProps = new CharRunProps();
    static CharRunProps symbolProps = CharRunProps.createSpecial();
    private static FieldLayoutFlags defaultLayout = new FieldLayoutFlags();
   
    private StreamPool streamPool;
    private Mapper mapper;
    private Encryption encryption;
    private boolean inDeletion;
    private NodeMapCollector pictureMap;
    private int bookmarkCount;
    /** The tab stops the absolute tabs of a paragraph stand for, by paragraph, until its PAPX is written. */
    private HashMap<ElementNode, TabStopList> absoluteTabStops = new HashMap<>();

    private static byte[] tailBytes = { -1, -1, 1, 0,
        8, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0,
        -1, -1, 1, 0, 0, 0, 0, 0,
        -1, -1, 0, 0,
        2, 0,
        -1, -1, 0, 0, 0, 0,
        -1, -1, 0, 0,
        2, 0,
        -1, -1, 0, 0, 0, 0
        };

    @Override
    public SaveResult save(LineLayout saveContext) throws Exception {
        try {
            streamPool = new StreamPool(saveContext);
            this.context = saveContext;
            model = saveContext.context;
            initStreams();
            writeDocumentParts();
            buildCompoundFile().save(saveContext.source);
        } finally {
            streamPool.close();
        }

        return new SaveResult("application/msword");
    }

    void addWarning(int type, String message) {
        if (getMessageSink() != null) {
            getMessageSink().report(new CssError(type, 11, message));
        }
    }

    void addNote(String message) {
        addWarning(16777216, message);
    }

    private void initStreams() throws Exception {
        wordStream = streamPool.createStream();
        wordStreamWriter = new ByteStreamWriter(wordStream, Codecs.getInstance());
        tableStream = streamPool.createStream();
        tableStreamWriter = new ByteStreamWriter(tableStream, Codecs.getInstance());
        dataStream = streamPool.createStream();
        dataStreamWriter = new ByteStreamWriter(dataStream, Codecs.getInstance());
        idAllocator = new IdAllocator();
        mapper = Mapper.create(model.getSettings(), idAllocator, model.getLayoutInternal(), getMessageSink());
        charPropsBuilder = new CharPropsBuilder(mapper);
        tableSetup = new TableSetup(mapper);
        pieceLister = new PieceLister(mapper);
        propertyMapper = new PropertyMapper(mapper);
        fileLayout = new FileLayout();
        fcTable = new FcTable();
        headerTable = new HeaderTable();
        footnoteTable = new NoteTable(0);
        endnoteTable = new NoteTable(1);
        commentTable = new CommentTable();
        mainPlcs = new PlcCollection(0);
        headerPlcs = new PlcCollection(2);
        drawingWriter = new DrawingWriter(this);
        drawingWriter.getDrawingGroup().init(model.getTrackChangeInfo());
        fib = new FibData();
        fib.hasExtChars = true;
    }

    private CompoundDocument buildCompoundFile() throws Exception {
        DocSettings settings = model.getDocSettings();
        
        switch (context.getType()) {
            case 10:
                fib.isTemplate = false;
                break;              

            case 11:
                fib.isTemplate = true;
                break;

            default:
                throw new IllegalStateException("Unexpected save format.");
        }

        fib.readOnlyRecommended = settings.writeProtection.isReadOnlyRecommended();
        fib.writeReservation = Strings.hasText(settings.writeProtection.getReservedBy());
        fib.useTable1 = true;
        fib.write(wordStream);
        fillFibOffsets();
        Strings.align(wordStream, 512);
        buildFileRuns();
        writeSummaryStrings();
        fcTable.writeProperties(wordStreamWriter);
        writeFibTables();
        fib.streamSize = (int)wordStream.length();
        wordStream.seek(0L, 0);
        if (isEncrypted()) {
            fib.encrypted = true;
            fib.obfuscated = false;
            fib.encryptionHeaderSize = 0x34;
        }

        // The header is written a second time now that all offsets are known.
        fib.write(wordStream);

        CompoundDocument document = new CompoundDocument(wordClassId);
        document.getRoot().addStream("WordDocument", wordStream);
        document.getRoot().addStream(fib.getTableStreamName(), tableStream);

        if (dataStream.length() > 0L) {
            document.getRoot().addStream("Data", dataStream);
        }

        if (isEncrypted()) {
            encryption.apply(document, fib.getTableStreamName());
        }

        if (model.getSourceStream() != null) {
            document.getRoot().addStream("\u0001CompObj", model.getSourceStream());
        }

        if (model.hasSignature()) {
            document.getRoot().addStream("Macros", model.getSignatureInfo());
        }

        if (context.objectPool.getCount() > 0) {
            document.getRoot().addStream("ObjectPool", context.objectPool);
        }

        DataStore dataStore = DataStores.create(model.getCustomXmlParts());

        if (dataStore != null) {
            document.getRoot().addStream("MsoDataStore", dataStore);
        }
        
        PropertiesWriter propertiesWriter = new PropertiesWriter(getMessageSink());
        propertiesWriter.write(model.getCustomProperties(), model.getBuiltInProperties(), document.getRoot());
        return document;
    }


    private void writeDocumentParts() throws Exception {
        writeBlock(model.getSeparatorStories().getStory(0));
        writeBlock(model.getSeparatorStories().getStory(1));
        writeBlock(model.getSeparatorStories().getStory(2));
        writeBlock(model.getSeparatorStories().getStory(3));
        writeBlock(model.getSeparatorStories().getStory(4));
        writeBlock(model.getSeparatorStories().getStory(5));
        fileLayout.beginSubdocument(0);

        for (ContainerNode node = model.getFirstChild(); node != null; node = node.getNextSibling()) {
            writeSection((ParagraphMarker)node);
        }

        fileLayout.endSubdocument();
        boolean flag = false;
        flag |= writeFootnotes(0);
        flag |= writeHeaders();
        flag |= writeComments();
        flag |= writeFootnotes(1);
        flag |= writeSubdocRefs(5);
        flag |= writeSubdocRefs(6);

        if (flag) {
            writeFields();
        }

        fileLayout.finish(2048);
        int textLength = fileLayout.getTotalLength();
        fcTable.setLastPosition(textLength);
        footnoteTable.getReferences().setLastPosition(textLength);
        commentTable.getReferences().setLastPosition(textLength);
        int mainEnd = fileLayout.getSubdocument(0).getLength() + 2;
        commentTable.getRangeStarts().setLastPosition(mainEnd);
        commentTable.getRangeEnds().setLastPosition(mainEnd);
        endnoteTable.getReferences().setLastPosition(textLength);
        mainPlcs.getPlcEntries().setLastPosition(textLength);
        mainPlcs.getChpxEntries().setLastPosition(textLength);
        headerPlcs.getPlcEntries().setLastPosition(textLength);
        headerPlcs.getChpxEntries().setLastPosition(textLength);
    }

    private void writeFields() throws Exception {
        fileLayout.beginSubdocument(6);
        ElementNode lastParagraph = model.getLastSection().getBody().getLastElement();
        ElementNode paragraph = new ElementNode(model, lastParagraph.getParagraphFormat(), lastParagraph.getMarkFormat());
        paragraph.accept(this);
        fileLayout.endSubdocument();
    }

    private void writeSection(ParagraphMarker section) throws Exception {
        SectionRecord record = new SectionRecord();
        record.properties = charPropsBuilder.build(section.getSectionFormat());
        fcTable.addSection(fileLayout.getPosition(), record);
        section.getBody().accept(this);
        writeBlock(section.getHeadersFooters().findSide(0));
        writeBlock(section.getHeadersFooters().findSide(1));
        writeBlock(section.getHeadersFooters().findSide(2));
        writeBlock(section.getHeadersFooters().findSide(3));
        writeBlock(section.getHeadersFooters().findSide(4));
        writeBlock(section.getHeadersFooters().findSide(5));
    }

    private void writeBlock(NodeList2 story) throws Exception {
        fileLayout.beginSubdocument(2);
        headerTable.addEntry(fileLayout.getPosition(), null);

        if (story != null) {
            for (ContainerNode node = story.getFirstChild(); node != null; node = node.getNextSibling()) {
                node.accept(this);
            }
            if (story.endsWithTable()) {
                new ElementNode(model).accept(this);
            }
            // The guard paragraph mark that ends the story, which the reader takes away (DocumentReader.closeStory).
            new ElementNode(model).accept(this);
        }

        fileLayout.endSubdocument();
    }

    @Override
    public int visitParagraphEnd(ElementNode paragraph) throws Exception {
        FieldLayoutFlags flags = defaultLayout;
        if (fileLayout.getTableDepth() > 0) {
            flags = new FieldLayoutFlags();
            flags.depth = fileLayout.getTableDepth();
            if (paragraph.isEndOfCell() && fileLayout.getTableDepth() > 1) {
                flags.isInnerCell = true;
            }
        }

        CharProperties format = (CharProperties)resolveFormat(paragraph.getParagraphFormat());
        TabStopList absoluteStops = absoluteTabStops.remove(paragraph);
        if (absoluteStops != null) {
            // The stops its absolute tabs stand for (visitAbsoluteTab) with its own, by position.
            ArrayList<TabBuilder> stops = new ArrayList<>();
            for (int i = 0; format.getTabStops() != null && i < format.getTabStops().getCount(); i++) {
                stops.add(format.getTabStops().get(i));
            }
            for (int i = 0; i < absoluteStops.getCount(); i++) {
                stops.add(absoluteStops.get(i));
            }
            stops.sort(java.util.Comparator.comparingInt(TabBuilder::getPosition));
            format = format.deepClone();
            format.setTabStops(new TabStopList());
            stops.forEach(format.getTabStops()::add);
        }
        boolean flag = ((Boolean)paragraph.getAttribute(1560)).booleanValue();
        PropertyRecord record = tableSetup.build(format, flags, flag);
        fileLayout.addParagraphProps(record);
        return writeParagraphMark(paragraph);
    }

    // The mark ends the paragraph: written after its text, with the properties given above.
    private int writeParagraphMark(ElementNode paragraph) throws Exception {
        if (paragraph.isEndOfDocument() && model.getPictureBullets().size() > 0) {
            writePictureBullets();
        }

        addText(resolveMark(paragraph),
            (ParagraphProperties)resolveFormat(paragraph.getMarkFormat()), plainProps);
        return 0;
    }

    private void writePictureBullets() throws Exception {
        visitBookmarkStart(new NamedShapeOption(model, "_PictureBullets"));

        for (int i = 0; i < model.getPictureBullets().size(); i++) {
            AutoShape shape = (AutoShape) model.getPictureBullets().get(i);
            shape.setPictureBullet(true);
            shape.accept(this);
        }

        visitBookmarkEnd(new NamedFieldNode(model, "_PictureBullets"));
    }

    private String resolveMark(ElementNode paragraph) {
        if (paragraph.isEndOfCell()) {
            return fileLayout.getTableDepth() > 1 ? NodeConstants.PARAGRAPH_MARK : NodeConstants.CELL_MARK;
        } else if (paragraph.isEndOfSection()) {
            return paragraph.getParentSection().isLast() ? NodeConstants.PARAGRAPH_MARK : NodeConstants.SECTION_BREAK;
        } else {
            return NodeConstants.PARAGRAPH_MARK;
        }
    }

    @Override
    public int visitTableStart(Table table) {
        tableStack.push(new TableContext(model, table));

        if (getTableContext().preservesStyles() && table.getStyle().getStyleIdentifier() != 11) {
            addWarning(
                65536,
                MessageFormat.format("Table style 0x{0:x2} can not be preserved and will be converted to direct formatting.",
                    new Object [] { Integer.valueOf(table.getStyle().getStyleIdentifier()) }));
        }

        return 0;
    }

    @Override
    public int visitTableEnd(Table table) {
        tableStack.pop();
        return 0;
    }

    @Override
    public int visitRowStart(FieldNode row) {
        fileLayout.beginRow();
        return 0;
    }

    @Override
    public int visitRowEnd(FieldNode row) throws Exception {
        PropertyRecord record = pieceLister.build(
                row, buildParagraphProps(), dataStreamWriter, getTableContext());

        writeProps(record);
        fileLayout.endRow();
        return 0;
    }

    private PropertyRecord buildParagraphProps() throws Exception {
        FieldLayoutFlags flags = new FieldLayoutFlags();
        flags.depth = fileLayout.getTableDepth();
        if (fileLayout.getTableDepth() > 1) {
            flags.isInnerCell = true;
            flags.isInnerRowEnd = true;
        } else {
            flags.isTableRowEnd = true;
        }

        return tableSetup.build(new CharProperties(), flags, false);
    }

    private void writeProps(PropertyRecord record) throws Exception {
        fileLayout.addParagraphProps(record);
        addText(fileLayout.getTableDepth() == 1 ?
                NodeConstants.CELL_MARK : NodeConstants.PARAGRAPH_MARK, null, plainProps);
    }

    @Override
    public int visitNoteRef(NoteRef run) throws Exception {
        if (run.isSymbol()) {
            // Each symbol character is written as a placeholder carrying the character and its font.
            for (int i = 0; i < run.getText().length(); i++) {
                CharRunProps props = CharRunProps.forSymbol(run.getText().charAt(i),
                    run.getRunFormat().getFontIndex());

                addText(NodeConstants.SYMBOL_CHAR,
                    (ParagraphProperties)resolveFormat(run.getRunFormat()).copy(), props);
            }
        } else {
            CharRunProps props = plainProps;
            if (MessageFormat.isEqual(run.getText(), FormField.enSpaces)) {
                props = symbolProps;
            }

            addText(run.getText(),
                    (ParagraphProperties)resolveFormat(run.getRunFormat()), props);
        }

        return 0;
    }

    @Override
    public int visitCharShape(CharShape noteRef) throws Exception {
        addText(noteRef.getText(), noteRef.getRunFormat(), symbolProps);
        return 0;
    }

    @Override
    public int visitFormField(FormField formField) throws Exception {
        if (!FieldTypeNames.isValid(formField.getFieldType())) {
            return 1;
        }
        
        CharRunProps props = new CharRunProps();
        props.isData = true;
        props.isSpecial = true;
        props.picLocation = (int)dataStream.position();
        nestingDepth++;
        addText(formField.getText(), formField.getRunFormat(), props);
        nestingDepth--;
        FormWriter.writeFormData(formField, dataStreamWriter);
        return 0;
    }

    @Override
    public int visitShapeStart(AutoShape shape) throws Exception {
        return drawingWriter.beginShape(shape);
    }

    @Override
    public int visitShapeEnd(AutoShape shape) throws Exception {
        return drawingWriter.endShape(shape);
    }

    @Override
    public int visitContentNodeStart(ContentNode node) throws Exception {
        return drawingWriter.beginObject(node);
    }

    @Override
    public int visitContentNodeEnd(ContentNode node) {
        return drawingWriter.endObject();
    }

    @Override
    public int visitFootnoteStart(Footnote footnote) throws Exception {
        NoteTable table = noteTableFor(footnote.getFootnoteType());
        table.addReference(fileLayout.getPosition(), footnote.isAuto());

        if (footnote.isAuto()) {
            addText(NodeConstants.FOOTNOTE_REF, footnote.getRunProperties(), symbolProps);
        } else {
            addText(footnote.getReferenceMark(), footnote.getRunProperties(), plainProps);
        }

        fileLayout.beginSubdocument(NoteTable.getSubdocumentType(footnote.getFootnoteType()));
        table.startText(fileLayout.getPosition());
        return 0;
    }

    @Override
    public int visitFootnoteEnd(Footnote footnote) {
        fileLayout.endSubdocument();
        return 0;
    }

    @Override
    public int visitCommentStart(DocumentInfo comment) throws Exception {
        commentTable.addComment(fileLayout.getPosition(), comment);
        addText(NodeConstants.ANNOTATION_REF, comment.getRunProperties(), symbolProps);
        fileLayout.beginSubdocument(3);
        commentTable.startText(fileLayout.getPosition());
        return 0;
    }

    @Override
    public int visitCommentEnd(DocumentInfo comment) {
        fileLayout.endSubdocument();
        return 0;
    }

    @Override
    public int visitCommentRangeStart(CommentStart start) {
        commentTable.startRange(fileLayout.getPosition(), start.getValue());
        return 0;
    }

    @Override
    public int visitCommentRangeEnd(PaddingEffect end) {
        commentTable.endRange(fileLayout.getPosition(), end.getPadding());
        return 0;
    }

    @Override
    public int visitFieldBegin(FieldBegin fieldStart) throws Exception {
        addSpecialChar(fieldStart.getFieldType(), fieldStart.getRunFormat());
        return 0;
    }

    @Override
    public int visitFieldResult(FieldResult separator) throws Exception {
        if (separator.getFieldType() == 67) {
            inDeletion = true;
        }

        if (PictureCodec.isPictureField(separator.getFieldType())) {
            writePictureSeparator(separator);
        } else if (separator.getTarget() != null) {
            addPropsWithDepth(separator.getRunFormat(), separator.getTarget().getDataLocation());
        } else {
            addProps(separator.getRunFormat());
        }

        return 0;
    }

    @Override
    public int visitLineElement(LineElement end) throws Exception {
        if (end.getFieldType() == 67) {
            inDeletion = false;
        }

        writeRevisionRunFor(end);
        return 0;
    }

    @Override
    public int visitBookmarkStart(NamedShapeOption start) {
        ++bookmarkCount;
        
        if (bookmarkCount <= 0x3ffc) { 
            fileLayout.startBookmark(start.getName(), start.getFlags());
        } else if (bookmarkCount == 0x3ffd) {
            addWarning(1, "Maximum bookmarks count supported by binary DOC file format is reached.");
        }

        return 0;
    }

    @Override
    public int visitBookmarkEnd(NamedFieldNode end) {
        if (bookmarkCount <= 0x3ffc) {
            fileLayout.endBookmark(end.getName());
        }

        return 0;
    }

    @Override
    public int visitSmartTagStart(ElementNode2 mark) {
        if (skipNotes()) {
            return 0;
        }

        fileLayout.beginMark(mark);
        return 0;
    }

    @Override
    public int visitSmartTagEnd(ElementNode2 mark) {
        if (skipNotes()) {
            return 0;
        }

        fileLayout.endMark(mark);
        return 0;
    }

    @Override
    public int visitStructuredTagStart(Section2 tag) {
        addWarning(1, "Structured Document Tags feature is not supported in DOC.");
        return 0;
    }

    @Override
    public int visitGlossaryStart(Section glossary) {
        addWarning(1, "Glossary Document feature is not supported in DOC.");
        return 0;
    }

    @Override
    public int visitSubDocument(FileReference placeholder) {
        fileLayout.addPlaceholder(placeholder);
        return 0;
    }

    @Override
    public int visitAbsoluteTab(AbsoluteTabNode tab) throws Exception {
        addWarning(16711680, "Absolute position tabs are not supported in DOC, using regular tab character.");
        addText(MessageFormat.repeat('\t', 1), tab.getRunFormat());
        // A centred or right one: its paragraph gets a tab stop of its alignment and leader
        // (none, dot, hyphen, underscore; middle dot is tlc 5) where it puts its text, the middle or the
        // right edge of the text column (as TocHelper.prepareSeparator measures it). One on the indents goes
        // by the paragraph's left indent, as the layout places it (Placement.computeAlignedPlacement): centred
        // halfway from there to the right edge, right-aligned that far (and a first line's further indent)
        // before the right edge.
        if (tab.getAlignment() != 0) {
            PageFlow page = tab.getParentParagraph().getSection().getPageSetup();
            int width = page.getTextWidth(model.getLayoutSettings().getMode()) / page.getColumnCount();
            int left = tab.getRelativeTo() == 0 ? 0 : ((Integer) tab.getParentParagraph().getRunAttribute(1160)).intValue();
            int first = tab.getRelativeTo() == 0 ? 0 : Math.max(0, ((Integer) tab.getParentParagraph().getRunAttribute(1170)).intValue());
            TabStopList stops = absoluteTabStops.computeIfAbsent(tab.getParentParagraph(), p -> new TabStopList());
            stops.add(new TabBuilder(tab.getAlignment() == 1 ? (width + left) / 2 : width - Math.max(left + first, 0),
                    tab.getAlignment(), tab.getLeader() == 4 ? 5 : tab.getLeader()));
        }
        return 0;
    }

    @Override
    public int visitEditableRangeStart(NamedRangeNode piece) {
        fileLayout.addPiece(piece);
        return 0;
    }

    @Override
    public int visitEditableRangeEnd(IndexedNode span) {
        fileLayout.addSpan(span);
        return 0;
    }

    private boolean skipNotes() {
        return getSubdocumentType() == 2 && context.skipHeaderRanges;
    }

    private void fillFibOffsets() throws Exception {
        fib.textStart = 0x800;
        wordStream.seek(0x800L, 0);
        fib.textLength = fileLayout.getSubdocument(0).writeText(wordStreamWriter);
        fib.footnoteLength = fileLayout.getSubdocument(1).writeText(wordStreamWriter);
        fib.headerLength = fileLayout.getSubdocument(2).writeText(wordStreamWriter);
        fib.commentLength = fileLayout.getSubdocument(3).writeText(wordStreamWriter);
        fib.endnoteLength = fileLayout.getSubdocument(4).writeText(wordStreamWriter);
        fib.textboxLength = fileLayout.getSubdocument(5).writeText(wordStreamWriter);
        fib.headerTextboxLength = fileLayout.getSubdocument(6).writeText(wordStreamWriter);
        if (fib.footnoteLength > 0 || fib.headerLength > 0 || fib.commentLength > 0 || fib.endnoteLength > 0
                || fib.textboxLength > 0 || fib.headerTextboxLength > 0) {
            --fib.headerTextboxLength;
        }

        fib.textEnd = (int)wordStream.position();
    }

    private void writeFibTables() throws Exception {
        if (isEncrypted()) {
            encryption = new Encryption();
            encryption.init(tableStreamWriter, getEncryptionInfo().getPassword());
        }

        fib.tables.stshf.offset = fib.tables.stsh.offset = (int)tableStream.position();
        StringTableWriter styleWriter = new StringTableWriter(mapper, model.getStyles());
        fib.tables.stshf.length = fib.tables.stsh.length = styleWriter.write(tableStreamWriter);
        // The lists the paragraphs name (sprmPIlfo): written with the style sheet, as the reader reads them.
        new ListTableWriter(model.getLists(), mapper).write(fib, tableStreamWriter);
        fib.tables.fontNames.offset = (int)tableStream.position();
        fib.tables.fontNames.length = fcTable.writeTo(tableStreamWriter);
        fib.tables.startAt((int)tableStream.position());
        fib.tables.listFormats.offset = (int)tableStream.position();
        fib.tables.listFormats.length = headerTable.writeTo(tableStreamWriter);
        fib.tables.listOverrides.offset = (int)tableStream.position();
        fib.tables.listOverrides.length = charRuns.writeTo(tableStreamWriter);
        fib.tables.typeRunTable.offset = (int)tableStream.position();
        fib.tables.typeRunTable.length = typeRuns.writeTo(tableStreamWriter);
        footnoteTable.write(fib, tableStreamWriter);
        endnoteTable.write(fib, tableStreamWriter);
        commentTable.write(fib, tableStreamWriter);
        fib.tables.footnoteRefs.offset = (int)tableStream.position();
        fib.tables.footnoteRefs.length = fileLayout.getSubdocument(0).getFieldPlc().writeTo(tableStreamWriter);
        fib.tables.annotationRefs.offset = (int)tableStream.position();
        fib.tables.annotationRefs.length = fileLayout.getSubdocument(2).getFieldPlc().writeTo(tableStreamWriter);
        fib.tables.endnoteRefs.offset = (int)tableStream.position();
        fib.tables.endnoteRefs.length = fileLayout.getSubdocument(1).getFieldPlc().writeTo(tableStreamWriter);
        fib.tables.headerRefs.offset = (int)tableStream.position();
        fib.tables.headerRefs.length = fileLayout.getSubdocument(3).getFieldPlc().writeTo(tableStreamWriter);
        fib.tables.textboxRefs.offset = (int)tableStream.position();
        fib.tables.textboxRefs.length = fileLayout.getSubdocument(4).getFieldPlc().writeTo(tableStreamWriter);
        fib.tables.headerTextboxRefs.offset = (int)tableStream.position();
        fib.tables.headerTextboxRefs.length = fileLayout.getSubdocument(5).getFieldPlc().writeTo(tableStreamWriter);
        fib.tables.textboxBreaks.offset = (int)tableStream.position();
        fib.tables.textboxBreaks.length = fileLayout.getSubdocument(6).getFieldPlc().writeTo(tableStreamWriter);
        fib.tables.chpxOffsets.offset = (int)tableStream.position();
        boolean hasHeaders = fib.headerLength > 0;
        fib.tables.chpxOffsets.length = drawingWriter.getDrawingGroup().write(tableStreamWriter, wordStreamWriter, hasHeaders);
        mainPlcs.write(fib, tableStreamWriter);
        headerPlcs.write(fib, tableStreamWriter);
        fileLayout.getBookmarkTable().write(fib, tableStreamWriter, fileLayout.getTotalLength());
        fileLayout.getPlaceholderTable().write(fib, tableStreamWriter);
        fileLayout.getRangeTable().write(fib, tableStreamWriter, fileLayout.getTotalLength());

        if (model.getRawBytes() != null) {
            fib.tables.pictures.offset = (int)tableStream.position();
            tableStreamWriter.writeBytes(model.getRawBytes());
            fib.tables.pictures.length = model.getRawBytes().length;
        }

        (new ShapeTableWriter(mapper, model.getPictureBullets())).write(fib, tableStreamWriter);
        ShapeTableWriter.writeBullets(fib, tableStreamWriter, model.getPictureBullets(), model.getEditingOptions());
        LayoutWriter.write(fib, tableStreamWriter, model.getLayoutInternal());

        if (model.getWriteSession() != null && getEncryptionInfo().keepsWriteSession()) {
            fib.tables.verifyData.offset = (int)tableStream.position();
            fib.tables.verifyData.length = model.getWriteSession().write(tableStreamWriter, model.getDocSettings().protectionSettings);
        }

        SdtTableWriter sdtWriter = new SdtTableWriter();
        fib.tables.smartTags.offset = (int)tableStream.position();
        fib.tables.smartTags.length = sdtWriter.write(model, tableStreamWriter);
        fib.tables.ieTags.offset = (int)tableStream.position();
        fib.tables.ieTags.length = IeTagWriter.write(model, tableStreamWriter);
        fib.fdtTables.startAt((int)tableStream.position());
        PieceTable pieceTable = new PieceTable();
        pieceTable.add(new Piece(0, fileLayout.getTotalLength(), 0x800, true));
        fib.tables.annotations.offset = (int)tableStream.position();
        pieceTable.write(tableStreamWriter);
        fib.tables.annotations.length = (int)tableStream.position() - fib.tables.annotations.offset;
        fib.isComplex = false;
        fib.quickSaveCount = 15;
        DocVarWriter.write(model, fib, tableStreamWriter, wordStreamWriter);
        fib.tables.pageLayoutTable.offset = (int)tableStream.position();
        fib.tables.pageLayoutTable.length = PageLayoutWriter.write(model, tableStreamWriter, getMessageSink());
        fib.extraTables.tableNames.offset = (int)tableStream.position();
        fib.extraTables.tableNames.length = writeTableNames();
        fib.tables.listNames.offset = (int)tableStream.position();
        fib.tables.listNames.length = writeListNames();
        fib.tables.idTable.offset = (int)tableStream.position();
        fib.tables.idTable.length = idAllocator.write(tableStreamWriter);

        StringCollector strings = new StringCollector();
        NameTableWriter nameTableWriter = new NameTableWriter();
        nameTableWriter.write(model.getDocSettings().mailMerge, fib, strings, tableStreamWriter);
        fileLayout.getExtendedTable().write(fib, strings, tableStreamWriter);
        fib.tables.stringTable.offset = (int)tableStream.position();
        fib.tables.stringTable.length = strings.write(tableStreamWriter);
        fib.fdtTables.tail.offset = (int)tableStream.position();
        fib.fdtTables.tail.length = tailBytes.length;
        tableStreamWriter.writeBytes(tailBytes);
    }

    private int writeTableNames() throws Exception {
        if (!Strings.hasText(model.getDocSettings().tableNames)) {
            return 0;
        }

        byte [] bytes = Codecs.getInstance().encode(model.getDocSettings().tableNames);
        tableStreamWriter.writeBytes(bytes);
        return bytes.length;
    }

    private int writeListNames() throws Exception {
        ArrayList list = new ArrayList<>();
        NameList.add(list, limitLength(""));
        NameList.add(list, limitLength(model.getDocSettings().attachedTemplate));
        NameList.add(list, limitLength(model.getBuiltInProperties().getAuthor()));
        NameList.add(list, limitLength(model.getBuiltInProperties().getKeywords()));
        NameList.add(list, limitLength(model.getBuiltInProperties().getComments()));
        NameList.add(list, limitLength(""));
        NameList.add(list, limitLength(model.getBuiltInProperties().getLastAuthor()));
        NameList.add(list, limitLength(model.getBuiltInProperties().getRevisionTag()));
        NameList.add(list, limitLength(model.getDocSettings().mailMerge.getDataSource()));
        NameList.add(list, limitLength(model.getDocSettings().mailMerge.getHeaderSource()));

        for (int i = 0; i < 7; i++) {
            NameList.add(list, limitLength(""));
        }

        NameList.add(list, limitLength(model.getDocSettings().writeProtection.getReservedBy()));
        return SummaryStringWriter.write(tableStreamWriter, list);
    }

    // Strings longer than 255 characters are replaced by an empty string.
    private static String limitLength(String s) {
        return s.length() > 255 ? "" : s;
    }

    private void writeSummaryStrings() throws Exception {
        TypeRunBuilder builder = new TypeRunBuilder();

        for (Iterator iterator = fileLayout.iterator(); iterator.hasNext();) {
            PropRuns runs = ((LayoutEntry)iterator.next()).getPropRuns();

            for (int i = 0; i < runs.getCount(); i++) {
                PropertyRecord record = runs.getValue(i);
    
                if (PropertyRecord.needsDataStream(record)) {
                    record = PropertyRecord.moveToDataStream(dataStream, record);
                }

                builder.add(runs.getPosition(i), runs.getPosition(i + 1), record);
            }
        }

        typeRuns = builder.build(wordStream);
    }

    private void buildFileRuns() throws Exception {
        FileRunBuilder builder = new FileRunBuilder();
        int start = 0;
        int end = 0;
        RunMark current = null;
        for (Iterator iterator = fileLayout.iterator(); iterator.hasNext();) {
            FileRuns runs = ((LayoutEntry)iterator.next()).getFileRuns();

            for (int i = 0; i < runs.getCount(); i++) {
                int runStart = runs.getPosition(i);
                int runEnd = runs.getPosition(i + 1);
                RunMark mark = runs.getValue(i);

                // Adjacent runs with equal formatting are merged into one.
                if (current == null) {
                    start = runStart;
                    end = runEnd;
                    current = mark;
                } else if (current.isSameAs(mark)) {
                    if (end != runStart) {
                        throw new IllegalStateException("Found a gap between file runs.");
                    }

                    end = runEnd;
                } else {
                    builder.add(start, end, current);
                    start = runStart;
                    end = runEnd;
                    current = mark;
                }
            }
        }

        if (current != null) {
            builder.add(start, end, current);
        }

        charRuns = builder.build(wordStream);
    }  

    private boolean writeSubdocRefs(int type) throws Exception {
        if (fileLayout.getSubdocument(type).getLength() > 0) {
            PlcCollection plcs = selectSubdocPlc(type);
            ChpxEntry entry = new ChpxEntry();
            entry.offset = -1;
            plcs.getChpxEntries().addEntry(fileLayout.getSubdocument(type).getLength(), entry);
            StyleEntry styleEntry = new StyleEntry();
            styleEntry.styleIndex = 65535;
            writeSubdocPlc(type, plcs.getStyleEntries(), styleEntry);
            return true;
        } else {
            return false;
        }
    }

    private boolean writeHeaders() throws Exception {
        return writeSubdocPlc(2, headerTable, null);
    }

    private boolean writeFootnotes(int type) throws Exception {
        return writeSubdocPlc(NoteTable.getSubdocumentType(type), noteTableFor(type).getTexts(), null);
    }

    private boolean writeComments() throws Exception {
        return writeSubdocPlc(3, commentTable.getTexts(), null);
    }

    private boolean writeSubdocPlc(int type, PlcWriter plc, PlcSpec spec) throws Exception {
        if (fileLayout.getSubdocument(type).getLength() > 0) {
            fileLayout.beginSubdocument(type);
            plc.addEntry(fileLayout.getPosition(), spec);
            new ElementNode(model).accept(this);
            plc.setLastPosition(fileLayout.getPosition() + 2);
            fileLayout.endSubdocument();
            return true;
        } else {
            plc.reset();
            return false;
        }
    }

    void addText(String s, ParagraphProperties props) throws Exception {
        addText(s, props, plainProps);
    }

    void addText(String s, ParagraphProperties props, CharRunProps runProps) throws Exception {
        if (MessageFormat.isEqual(s, "")) {
            return;
        }

        int start = fileLayout.getPosition();
        fileLayout.appendText(s);
        int end = fileLayout.getPosition();

        if (props == null) {
            props = currentProps;
        }

        RunMark mark = propertyMapper.map(props, runProps, nestingDepth > 0);
        fileLayout.addRun(start, end, mark);
        currentProps = props;
    }

    void addSpecialChar(int type, ParagraphProperties props) throws Exception {
        // Special field types only raise the nesting depth; others get a field begin descriptor.
        if (FieldTypeNames.isSpecial(type)) {
            ++nestingDepth;
        } else {
            byte flags = 19;

            if (type == 95) {
                flags = (byte)(flags | 0x80);
            }

            SprmRecord record = new SprmRecord(flags & 0xff, (byte)type & 0xff);
            fileLayout.addField(record);
        }

        addText(NodeConstants.FIELD_START, props, symbolProps);
    }

    void addProps(ParagraphProperties props) throws Exception {
        addProps(props, symbolProps);
    }

    void addPropsWithDepth(ParagraphProperties props, int depth) throws Exception {
        CharRunProps runProps = CharRunProps.createSpecial();
        runProps.isOle2 = true;
        runProps.isObject = true;
        runProps.picLocation = depth;
        addProps(props, runProps);
    }

    void writePictureSeparator(FieldResult separator) throws Exception {
        ContentBlock picture = (ContentBlock)getPictureMap().get(separator);

        if (picture != null) {
            writePicture(picture, separator.getRunFormat());
        }

        addProps(separator.getRunFormat());
    }

    private void writePicture(ContentBlock picture, ParagraphProperties props) throws Exception {
        CharRunProps runProps = new CharRunProps();
        runProps.isData = true;
        runProps.isSpecial = true;
        runProps.picLocation = (int)dataStream.position();
        nestingDepth++;
        addText(Character.toString('\001'), props, runProps);
        nestingDepth--;
        long start = dataStream.position();
        dataStreamWriter.writeInt(0);
        dataStreamWriter.writeShort((short)0x44);
        dataStreamWriter.writeBytes(new byte[62]);
        PictureCodec.writeData(dataStreamWriter, picture);
        long end = dataStream.position();
        // The leading length field is filled in once the picture data is written.
        dataStream.setPosition(start);
        dataStreamWriter.writeInt((int)(end - start));
        dataStream.setPosition(end);
    }

    private void addProps(ParagraphProperties props, CharRunProps runProps) throws Exception {
        fileLayout.addField(new SprmRecord(20, 255));
        addText(NodeConstants.FIELD_SEPARATOR, props, runProps);
    }

    void addCharRun(int type, ParagraphProperties props, boolean formField) throws Exception {
        writeRevisionRunFor(new LineElement(getDocument(), props, type, formField));
    }

    void writeRevisionRunFor(LineElement end) throws Exception {
        if (!FieldTypeNames.isSpecial(end.getFieldType())) {
            SprmRecord record = new SprmRecord(21, 0);
            record.setFlags(end.getFieldFlags());
            if (end.getFieldType() == 95) {
                record.setLocked(true);
                record.setDirty(true);
                record.setEdited(true);
            } else {
                record.setLocked(end.isLocked());
                record.setDirty(end.isDirty());
            }

            fileLayout.addField(record);
        }

        addText(NodeConstants.FIELD_END, end.getRunFormat(), symbolProps);

        if (FieldTypeNames.isSpecial(end.getFieldType())) {
            --nestingDepth;
        }
    }

    void addPlcEntry(PlcEntry entry) {
        selectSubdocPlc(fileLayout.getSubdocumentType()).getPlcEntries().addEntry(fileLayout.getPosition(), entry);
    }

    int addChpxEntry(ChpxEntry entry) {
        return selectSubdocPlc(fileLayout.getSubdocumentType()).getChpxEntries().addEntry(fileLayout.getPosition(), entry);
    }

    void addStyleEntry(StyleEntry entry) {
        selectSubdocPlc(fileLayout.getSubdocumentType()).getStyleEntries().addEntry(fileLayout.getPosition(), entry);
    }

    void beginBlock(int type) {
        fileLayout.beginSubdocument(type);
    }

    void endBlock() throws Exception {
        // The guard paragraph mark that ends a text box's story, which the reader takes away (DocumentReader.closeStory).
        new ElementNode(model).accept(this);
        fileLayout.endSubdocument();
    }

    private PlcCollection selectSubdocPlc(int type) {
        switch (type) {
            case 0:
            case 5:
                return mainPlcs;

            case 2:
            case 6:
                return headerPlcs;
        }

        throw new IllegalStateException("Unexpected subdocument type.");
    }

    private NoteTable noteTableFor(int type) {
        switch (type) {
            case 0:
                return footnoteTable;

            case 1:
                return endnoteTable;
        }

        throw new IllegalStateException("Unknown footnote type.");
    }

    private AttributeBag resolveFormat(AttributeBag format) {
        if (getTableContext() == null) {
            return format;
        }

        return getTableContext().preservesStyles() ? format : getTableContext().resolve(format);
    }

    ByteStreamWriter getPieceTable() {
        return dataStreamWriter;
    }

    int getSubdocumentType() {
        return fileLayout.getSubdocumentType();
    }

    Document2 getDocument() {
        return model;
    }

    LineLayout getContext() {
        return context;
    }

    private MessageSink getMessageSink() {
        return context.context.getMessageSink();
    }

    private TableContext getTableContext() {
        return tableStack.count() > 0 ? (TableContext)tableStack.peek() : null;
    }

    private boolean isEncrypted() {
        return Strings.hasText(getEncryptionInfo().getPassword());
    }

    private Format10Options getEncryptionInfo() {
        return (Format10Options)context.metrics;
    }

    boolean isInDeletion() {
        return inDeletion;
    }

    private HashMap getPictureMap() {

        // Collected once, on first use.
        if (pictureMap == null) {
            pictureMap = new NodeMapCollector(23);
            pictureMap.collect(model);
        }
        
        return pictureMap.getMap();
    }
}
