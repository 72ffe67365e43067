package com.calnodor.layout;

import app.stream.ListUtil;
import app.stream.PackagePart;
import app.stream.OpcPackage;
import app.stream.IntMap;
import app.stream.NodeStack;
import app.stream.Casts;
import app.stream.EmbeddedArchive;
import app.stream.ImageBytes;
import app.stream.Strings;
import java.util.ArrayList;

/**
 * Base reader for WordprocessingML content stored in a package.
 *
 * <p>
 * Subclasses load the parts; this class parses body content, resolves
 * relationships and afterwards completes lists, alternative chunks and
 * vertically merged table cells.
 * </p>
 */
abstract class XmlReader extends ParseContext implements ImportSource {
    private IntMap styleIds = new IntMap();
    private PartReader reader;
    private NoteFactory layoutBuilder;
    private OpcPackage parentPackage;
    private PackagePart relationships;
    private NodeStack readerStack = new NodeStack();
    private ArrayList pendingChunks = new ArrayList();
    private ListDefinition listNumbering;
    private ResourceCache resourceCache;
    private MarkerData sectionProperties = new MarkerData();
    private final ArrayList<Object[]> headerFooterRefs = new ArrayList<Object[]>();

    /**
     * Initialize a new instance of the reader.
     *
     * @param parentPackage
     *            The package containing the parts.
     *
     * @param relationships
     *            The main part to read.
     *
     * @param section
     *            The document that receives the content.
     *
     * @param settings
     *            The parse settings.
     *
     * @param context
     *            The listener for the parse.
     */
    protected XmlReader(OpcPackage parentPackage,
            PackagePart relationships, DocumentBase section, ParseSettings settings, ParseListener context)
            throws Exception {
        super(section, settings, 10, context);
        this.parentPackage = parentPackage;
        this.relationships = relationships;
        this.reader = new PartReader(relationships, settings.getOptions(), 10, context);
    }

    void initialize() throws Exception {
        ThemeImporter.read(this);
        NumberingImporter.read(this);
        FontTableImporter.read(this);
        SettingsImporter.read(this);
        StylesImporter.read(this);
        NumberingImporter.linkStyles(this);
        CommentsImporter.read(this);
        layoutBuilder = new NoteFactory(this);

        buildContent();

        // Wrap the content controls read round their blocks.
        flushQueue();

        for (FontDescriptor font : getSection().getDescriptors())
            FontResolver.resolve(font);

        sortAllPending();

        resolveDuplicateIds();

        renumberFields();

        // Replace the queued altChunk elements with their content.
        insertAltChunks();

        linkNumbering();

        ensureNumberingLevels();

        expandAllTables();

        updateFieldLinks();
    }

    ResourceCache getResourceCache() {
        if (resourceCache == null)
            resourceCache = new ResourceCache(getListener().getCallback());

        return resourceCache;
    }

    /** The listener for the parse, the one the reader was made with (the document's load state). */
    ParseListener getListener() {
        return getTrackModel();
    }

    /**
     * Gives each list style whose list id is unknown the id of the list that
     * refers to that style.
     */
    private void linkNumbering() {
        for (ListTemplate template : getSection().getLists()) {
            String styleName = template.getDefinition().getStyleName();
            var style = styleName == null ? null : getSection().getStyles().getStyleByNameOrFallback(styleName, false);
            if (style != null && style.getType() == 4
                    && style.getStyleIdentifier() != 12) {
                if (getSection().getLists().getById(style.getParagraphFormat().getListId()) == null)
                    style.getParagraphFormat().setListId(template.getId());
            }
        }
    }

    /**
     * Creates a list for every referenced list id that the document does not
     * define.
     */
    private void ensureNumberingLevels() {
        for (int i = 0; i < listIds.size(); i++) {
            var level = listIds.get(i);
            if (getSection().getLists().getById(level) == null)
                addNumberingLevel(level);
        }
    }

    /**
     * Adds a list with the given id.
     *
     * @param level
     *            The id of the list to add.
     */
    private void addNumberingLevel(int level) {
        // All added lists share a single definition.
        if (listNumbering == null) {
            int id = getSection().getLists().nextId();
            listNumbering = new ListDefinition(getSection(), id, 2, id);
            getSection().getLists().addDefinition(listNumbering);

            configureLevel(listNumbering.getLevels().get(0), "\u0000.", 36, 720, -720);
            configureLevel(listNumbering.getLevels().get(1), "\u0001.", 72, 1440, -720);
            configureLevel(listNumbering.getLevels().get(2), "\u0002.", 108, 2160, -720);
            configureLevel(listNumbering.getLevels().get(3), "\u0003.", 144, 2880, -720);
            configureLevel(listNumbering.getLevels().get(4), "\u0004.", 180, 3600, -720);
            configureLevel(listNumbering.getLevels().get(5), "\u0005.", 216, 4320, -720);
            configureLevel(listNumbering.getLevels().get(6), "\u0006.", 252, 5040, -720);
            configureLevel(listNumbering.getLevels().get(7), "\u0007.", 288, 5760, -720);
            configureLevel(listNumbering.getLevels().get(8), "\b.", 324, 6480, -720);
        }

        ListTemplate template = new ListTemplate(getSection(), level);
        template.setDefinitionId(listNumbering.getId());
        getSection().getLists().add(template);
    }

    private void configureLevel(ListLevel listLevel, String string, int tabPosition,
            int indent, int hangingIndent) {
        listLevel.setNumberStyle(0);
        listLevel.setNumberFormat(string);

        TabStopList tabStopList = new TabStopList();
        tabStopList.add(new TabBuilder(tabPosition * 20, 6, 0));
        listLevel.getParagraphFormat().setTabStops(tabStopList);
        listLevel.getParagraphFormat().setLeftIndent(indent);
        listLevel.getParagraphFormat().setFirstIndent(hangingIndent);
    }

    private void insertAltChunks() throws Exception {
        if (pendingChunks.size() > 0) {
            for (int i = 0; i < pendingChunks.size(); ++i) {
                var chunk = (AltChunkInfo) pendingChunks.get(i);
                var altChunk = chunk.getChunkDocument();
                var paragraph = chunk.getElement();
                var sdtContent = chunk.getContainer();
                var matchSrc = chunk.getMatchSource();
                var replace = chunk.isSplit();
                if (altChunk.getSections().getCount() > 1)
                    mergeHeaders(altChunk, paragraph, matchSrc);
                if (replace)
                    replaceAltChunk(altChunk, paragraph, sdtContent);
                else
                    importChunk(altChunk, paragraph, matchSrc);
                if (altChunk.getSections().getCount() > 1)
                    mergeFooters(altChunk, paragraph, matchSrc);
                paragraph.remove();
                addLogEntry(255, 10,
                        "The altChunk is replaced with its content.");
            }

            pendingChunks.clear();
        }
    }

    private static void replaceAltChunk(Document2 altChunk, NodeList2 paragraph, ContainerNode sdtContent)
            throws Exception {
        var previousMarker = Casts.as(paragraph.getPreviousSibling(), ElementNode.class);
        var previousSection = Casts.as(paragraph.getPreviousSibling(), Section2.class);
        importChunk(altChunk, paragraph, 0);

        if (previousMarker != null) {
            previousMarker.getBreakFormatting().clear();
            var nextParagraph = Casts.as(previousMarker.getNextSibling(),
                    ElementNode.class);
            if (nextParagraph != null) {
                previousMarker.applyBreakFormatting(nextParagraph.getRunProperties().deepClone());
                while (nextParagraph.hasChildNodes())
                    previousMarker.insertAfter(nextParagraph.getLastChild(),
                            sdtContent);

                nextParagraph.remove();
            }
        }

        if (previousSection != null) {
            var nextParagraph = Casts.as(previousSection.getParentNode().getNextSibling(),
                    ElementNode.class);
            if (nextParagraph != null) {
                while (nextParagraph.hasChildNodes())
                    previousSection.insertAfter(nextParagraph.getLastChild(),
                            sdtContent);
                nextParagraph.remove();
            }
        }
    }

    private static void importChunk(Document2 altChunk, NodeList2 paragraph,
            int newListId) throws Exception {
        Shared.insertRange(new NodeRange(altChunk.getFirstSection().getBody().getFirstChild(),
                altChunk.getLastSection().getBody().getLastChild()),
                paragraph, new DocumentCopier(
                        altChunk, paragraph.getDocument(), newListId),
                null, false, false);
    }

    private static void mergeHeaders(Document2 altChunk, NodeList2 paragraph,
            int newListId) throws Exception {
        var copier = new DocumentCopier(altChunk, paragraph.getDocument(), newListId);

        var section = (ParagraphMarker) paragraph.getAncestor(2);
        if (altChunk.getFirstSection().getHeadersFooters().getCount() > 0)
            copyRuns(altChunk.getFirstSection().getHeadersFooters(), section, copier, true);

        if (altChunk.getSections().getCount() > 1) {
            if (section.getNextSibling() != null) {
                copier = new DocumentCopier(paragraph.getDocument(), altChunk, newListId);
                var nextSection = (ParagraphMarker) section.getNextSibling();
                for (ParagraphMarker tempSection : altChunk.getSections()) {
                    if (!tempSection.isEmpty() && !tempSection.isDeleted())
                        copyRuns(nextSection.getHeadersFooters(), tempSection, copier, false);
                }
            }
        }
    }

    private static void mergeFooters(Document2 altChunk, NodeList2 paragraph,
            int newListId) throws Exception {
        var section = (ParagraphMarker) paragraph.getAncestor(2);
        var copier = new DocumentCopier(altChunk, paragraph.getDocument(), newListId);
        copyRuns(altChunk.getLastSection().getHeadersFooters(), section, copier, true);
    }

    private static void copyRuns(BorderSideCollection collection, ParagraphMarker section,
            DocumentCopier copier, boolean overwrite) throws Exception {
        for (BorderSide hostCell : collection) {
            var importedCell = (BorderSide) copier.copyNode(hostCell, true);
            var newCell = section.getHeadersFooters().findSide(hostCell.getBorderType());
            if (newCell != null) {
                if (overwrite) {
                    newCell.setText("");
                    copier.copyHeaderFooter(hostCell, newCell);
                } else {
                    newCell.prependChild(new ElementNode(newCell.getDocument()));
                    while (importedCell.hasChildNodes())
                        newCell.prependChild(importedCell.getLastChild());
                }
            } else
                section.getHeadersFooters().add(importedCell);
        }
    }

    /**
     * When implemented in a derived class, this method loads data into the
     * section.
     */
    protected abstract void buildContent() throws Exception;

    protected void parseDocument(DocumentBase dataSource) throws Exception {
        addSectionMarkers(dataSource);

        String localName = getReader().getLocalName();
        while (getReader().nextChild(localName)) {
            if ("sectPr".equals(getReader().getLocalName()))
                SectionPropertiesReader.read(this, sectionProperties);
            else
                BodyParser.parseElement(this);
        }

        // Text still in the reader's buffer goes into a new paragraph.
        if (getReader().getTextBuffer().length() > 0) {
            pushNode(new ElementNode(this.getSection()));
            RunReader.readRunSequence(this, new ParagraphProperties());
            closeNode(8);
        }

        ((ParagraphHolder) getCurrent())
                .getBody().setData(sectionProperties);
    }

    /**
     * Makes the document defaults read from the styles (docDefaults) the document's own: the
     * default run attributes and the default paragraph attributes of its style sheet.
     */
    void applyDefaults() {
        RuleList styles = getSection().getStyles();
        if (runDefaults != null) {
            for (int i = 0; i < runDefaults.getCount(); i++) {
                int key = runDefaults.getKeyAt(i);
                styles.getParagraphProperties().put(key, runDefaults.get(key));
            }
        }
        if (paragraphDefaults != null) {
            for (int i = 0; i < paragraphDefaults.getCount(); i++) {
                int key = paragraphDefaults.getKeyAt(i);
                styles.getDefaults().put(key, paragraphDefaults.get(key));
            }
        }
    }

    protected void addSectionMarkers(DocumentBase dataSource) {
        // Opens a section and its body unless a body is already open.
        if (getCurrent().getNodeType() != 3) {
            pushNode(new ParagraphMarker(dataSource));
            pushNode(new ParagraphHolder(dataSource));
        }
    }

    protected void addSectionEnd() {
        if (getCurrent().getNodeType() == 3) {
            closeNode(3);
            closeNode(2);
        }
    }

    /** The part a relationship of the current part leads to, null when there is none. */
    Object lookupPart(String rId) {
        return findRelationship(rId);
    }

    /** Same as resolveTarget: the target of a relationship (such as a linked workbook). */
    String resolveRelation(String rId) {
        return resolveTarget(rId);
    }

    /** Same as getReader: the reader of the current part. */
    StyleElementReader getElementReader() {
        return getReader();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public StyleElementReader getReader() {
        return reader;
    }

    private PackagePart findRelationship(String id) {
        String reference = resolveTarget(id);
        return Strings.hasText(reference) ? parentPackage.getPartByName(reference) : null;
    }

    /**
     * Finds a related part for the specified identifier.
     *
     * @param rId
     *            The relation identifier.
     *
     * @return The related part, or null when there is none.
     */
    @Override
    public ExternalPart openPart(String rId) throws Exception {
        PackagePart relation = findRelationship(rId);

        if (relation == null)
            return null;

        if (EmbeddedArchive.isArchive(relation.getStream())) {
            EmbeddedArchive zip = new EmbeddedArchive(
                    relation.getStream());
            return new ArchivePart(zip.getContent());
        }

        return new StreamPart(relation.getStream(), relation.getContentType());
    }

    /**
     * Reads the data of the part related by the specified identifier.
     *
     * @param rId
     *            The relation identifier.
     *
     * @return The part data.
     */
    @Override
    public byte[] readBytes(String rId) throws Exception {
        String[] mime = new String[] { null };
        return this.readBytesWithType(rId, mime);
    }

    /**
     * Like {@link XmlReader#readBytes}, and also returns the content type of
     * the part in {@code result[0]}. Missing, XML and empty parts give empty
     * data.
     */
    byte[] readBytesWithType(String rId, String[] result) throws Exception {
        PackagePart relation = findRelationship(rId);
        result[0] = "";
        byte[] data;

        if (isReadable(relation)) {
            result[0] = relation.getContentType();
            data = Strings.readAllBytes(relation.getStream());

            if ("image/x-pcz".equals(result[0])) {
                data = Decompressor.unzip(data);
            }

            if (ImageBytes.needsConversion(data)) {
                data = ImageBytes.convert(data, ImageBytes.detectFormat(data));
            }
        } else
            data = Strings.emptyBytes();

        return internBytes(data);
    }

    byte[] readRawBytes(String rId) throws Exception {
        PackagePart relation = findRelationship(rId);
        return relation == null ? null : Strings.readAllBytes(relation.getStream());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String resolveTarget(String rId) {
        return reader.getRelationshipTable().resolve(rId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasRelationship(String rId) {
        return reader.getRelationshipTable().getEntries()
                .find(rId).exists();
    }

    /**
     * Nothing to finish.
     */
    @Override
    public void finishDocument() {
    }

    @Override
    public void parseInto(ParagraphHolder libraryWriter) throws Exception {
        BodyParser.parseInSection(this, libraryWriter);
    }

    @Override
    Footnote createElement(int type, int options) {
        return layoutBuilder.create(type, options);
    }

    void registerStyle(DocumentInfo style) {
        if (!styleIds.containsKey(style.getId()))
            styleIds.put(style.getId(), style);
    }

    @Override
    DocumentInfo findStyle(int id) {
        return (DocumentInfo) styleIds.get(id);
    }

    @Override
    boolean isInHeader() {
        throw new IllegalStateException("Not expected to call this.");
    }

    /**
     * Not supported.
     */
    @Override
    boolean isBodyWritten() {
        throw new IllegalStateException("Not expected to call this.");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    PartReader getPart(String rId) throws Exception {
        PackagePart relationship = getRelationship(resolveTarget(rId));

        readerStack.push(reader);
        reader = new PartReader(relationship, rId, getTrackModel());
        return reader;
    }

    /** A new shape id of the document being read. */
    int nextId() {
        return getSection().getKey();
    }

    /** Puts a shape read from a part of its own into the document, known to the reader by its id. */
    void register(Node2 shape) {
        shape.setDocument(getSection());
        registerNamed(Integer.toString(shape.getParentKey()), shape);
    }

    /**
     * The part of the type that is related to the part relId names in the part that referred to
     * the one being read (getPart); null when there is none and the type is not required.
     */
    PackagePart resolvePart(String relId, PartType type) {
        PackagePart source = parentPackage.getRelatedPart(((PartReader) readerStack.peek()).getPart(), relId);
        PackagePart part = source == null ? null : findPart(source, type.relationshipType);
        if (part == null && type.required)
            throw new IllegalStateException("The part " + relId + " has no related part " + type.relationshipType + ".");
        return part;
    }

    /** The part read for a node of the kind (18, a shape) is done: its root element is read to its end. */
    void endPart(int nodeKind) {
        reader.skipElement();
    }

    /** Closes the part being read: the reader goes back to the part that referred to it. */
    void close() {
        getMainPart();
    }

    PartReader createPartReader(String resolveType) throws Exception {
        PackagePart part = findPart(relationships, resolveType);
        if (part == null) // a Strict package names the same relationship types in its own namespace
            part = findPart(relationships, resolveType.replace("http://schemas.openxmlformats.org/officeDocument/2006/relationships/",
                    "http://purl.oclc.org/ooxml/officeDocument/relationships/"));

        if (part == null)
            return null;

        return switchReader(new PartReader(part, getContext().getOptions(),
                10, getTrackModel()));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    PartReader getMainPart() {
        reader = (PartReader) readerStack.pop();
        return reader;
    }

    /**
     * Makes the given reader current; the previous one is kept on the stack.
     */
    PartReader switchReader(PartReader value) {
        readerStack.push(reader);
        reader = value;

        return reader;
    }

    /**
     * @return Always true.
     */
    @Override
    boolean isStrict() {
        return true;
    }

    PackagePart findPart(PackagePart relationship, String part) {
        return parentPackage.getRelatedPartByType(relationship, part);
    }

    /**
     * Finds a part of the package by name.
     *
     * @param rId
     *            The name to resolve.
     */
    PackagePart getRelationship(String rId) {
        return parentPackage.requirePart(rId);
    }

    @Override
    public ParagraphHolder createWriter(ParagraphProperties documentType) throws Exception {
        return new ContainerFactory().create(this);
    }

    /** Records a header or footer part (type as BorderSide's) that a section's sectPr names. */
    void addHeaderFooterRef(ParagraphMarker section, int type, String rId) {
        headerFooterRefs.add(new Object[] { section, Integer.valueOf(type), rId });
    }

    ArrayList<Object[]> getHeaderFooterRefs() {
        return headerFooterRefs;
    }

    void addPendingChunk(AltChunkInfo details) {
        ListUtil.add(pendingChunks, details);
    }

    protected OpcPackage getParentPackage() {
        return parentPackage;
    }

    PackagePart getRelationships() {
        return relationships;
    }

    private static boolean isReadable(PackagePart relation) throws Exception {
        if (relation == null)
            return false;

        if ("application/xml".equals(relation.getContentType()))
            return false;

        if ("application/octet-stream".equals(relation.getContentType()))
            return true;

        return relation.getStream().getLength() != 0;
    }

    private void expandAllTables() throws Exception {
        for (Table table : (ArrayList<Table>) tables) {
            expandVerticalMerges(table);
            table.normalize();
        }
    }

    private static void expandVerticalMerges(Table table) {
        var atTopImported = new ArrayList();

        for (Object rowItem : table.getRows()) {
            var row = (FieldNode) rowItem;
            for (TableCell cell : row.getRanges()) {
                if (cell.getCellFormat().hasAttribute(3900) && cell.getCellFormat().getVerticalMerge() != 2)
                    ListUtil.add(atTopImported, cell);
            }
        }

        for (Object cellItem : atTopImported) {
            var cell = (TableCell) cellItem;
            var temp = (int) cell.getCellFormat().getAttribute(3900) - 1;

            // The span's cells are inserted into the same row, so their merge is the horizontal one.
            if (temp > 0) {
                cell.getCellFormat().setHorizontalMerge(1);
                var previous = cell;
                for (var i = 0; i < temp; ++i) {
                    var duplicate = new TableCell(cell.getDocument());
                    duplicate.getCellFormat().setHorizontalMerge(2);
                    cell.getParentRow().insertAfter(duplicate, previous);
                    previous = duplicate;
                }
            }

            cell.getCellFormat().setRowSpan(1);
        }
    }
}
