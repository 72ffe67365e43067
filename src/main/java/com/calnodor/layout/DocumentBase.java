package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Base of the node trees that own their nodes: the main document (Document2) and the glossary
 * (Section). It holds the reference node that detached nodes point at, the styles and lists shared
 * by the tree, and the listeners told about insertions and removals.
 */
public abstract class DocumentBase<T extends ContainerNode> extends NodeList2<T> {
    private ColorRef theme;
    private EmptyElement referenceNode;
    private RuleList styles;
    private ListCollection lists;
    private ResourceCollection resources;
    private ArrayList<NodeChangeListener> changeListeners = new ArrayList<NodeChangeListener>();
    private ResourceLoadingCallback resourceLoadingCallback;
    private MessageSink messageSink;
    private int changeVersion;
    private SdtIdRegistry sdtIds;
    private final DocumentState settings = new DocumentState();
    private int maxShapeId;
    private int maxInlineShapeId;
    /**
     * Ids given out by nextId start here, apart from any shape ids.
     */
    private int idCounter = 256000000;

    protected DocumentBase() {
        // Each document owns its own reference node, styles and lists from the start.
        this.referenceNode = new EmptyElement(this);
        this.styles = new RuleList(this);
        this.lists = new ListCollection(this);
    }

    /** The node of type 36 that stands as parent of every node of this document that has none. */
    EmptyElement getReferenceNode() {
        return this.referenceNode;
    }

    private final WebSettings webSettings = new WebSettings();
    private final app.stream.IntObjectMap nodeNames = new app.stream.IntObjectMap();

    /** The names given to element ids of the document (id -> name), read when it is saved. */
    app.stream.IntObjectMap getNodeNames() {
        return this.nodeNames;
    }

    /** The settings a web page saved from the document is made with (the DOCX webSettings part). */
    WebSettings getWebSettings() {
        return this.webSettings;
    }

    /** The document-wide settings, with the section attribute defaults every section shares. */
    DocumentState getSettings() {
        return this.settings;
    }

    /** A new shape id, one above the largest this document has given out or taken in. */
    int getKey() {
        // Pre-increment: with the maximum at 0, the first key is 1. setMaxShapeId raises the base
        // for ids a reader takes in.
        return ++this.maxShapeId;
    }

    /** The document's own custom data stream (a binary document's user data); none by default. */
    byte[] getCustomData() {
        return null;
    }

    /** The data store a save filled with the document's custom XML parts (DataStoreWriter), or null. */
    private common.DataStore dataStore;

    common.DataStore getDataStore() {
        return this.dataStore;
    }

    void setDataStore(common.DataStore value) {
        this.dataStore = value;
    }

    int getMaxShapeId() {
        return this.maxShapeId;
    }

    void setMaxShapeId(int value) {
        this.maxShapeId = value;
    }

    /** The largest id of an inline shape in this document. */
    int getMaxInlineShapeId() {
        return this.maxInlineShapeId;
    }

    void setMaxInlineShapeId(int value) {
        this.maxInlineShapeId = value;
    }

    /**
     * Post-increment: the first call returns 256000000, and each call after that returns one more.
     */
    int nextId() {
        return this.idCounter++;
    }

    /** The registry of the ids of this document's structured document tags. */
    SdtIdRegistry getSdtIds() {
        // Made on first use.
        if (this.sdtIds == null) {
            this.sdtIds = new SdtIdRegistry();
        }
        return this.sdtIds;
    }

    public RuleList getStyles() {
        return this.styles;
    }

    /** The document's default run formatting (the style sheet's default run attributes). */
    ParagraphProperties getFormatDefaults() {
        return this.styles.getParagraphProperties();
    }

    void setStyles(RuleList styles) {
        this.styles = styles;
    }

    private final AttributeResolver attributeResolver = new AttributeResolver();

    /** The layer ElementNode.fillAttributes applies for bit 8, between list formatting and direct values. */
    AttributeResolver getAttributeResolver() {
        return this.attributeResolver;
    }

    public ListCollection getLists() {
        return this.lists;
    }

    public ResourceCollection getResources() {
        // Made on first use. A deep copy resets it to null so that it builds its own.
        if (this.resources == null) {
            this.resources = new ResourceCollection();
        }
        return this.resources;
    }

    public ResourceLoadingCallback getResourceLoadingCallback() {
        return this.resourceLoadingCallback;
    }

    public void setResourceLoadingCallback(ResourceLoadingCallback callback) {
        this.resourceLoadingCallback = callback;
    }

    /** The document's styles, to be walked one by one (getStyles). */
    RuleList getRules() {
        return getStyles();
    }

    /** The document's options (of its settings). */
    public DocumentOptions getOptions() {
        return getSettings().options;
    }

    /** The document's theme (a:theme), null when the document carries none. */
    ColorRef getTheme() {
        return this.theme;
    }

    void setTheme(ColorRef value) {
        this.theme = value;
    }

    /** The page of the document: its first section's page setup, else a blank document's letter page. */
    PageMetrics getMetrics() {
        if (this instanceof Document2 && ((Document2) this).getFirstSection() != null) {
            return PageMetrics.of(((Document2) this).getFirstSection().getPageSetup());
        }
        // 612 by 792 points is 8.5 by 11 inches at 72 points per inch.
        return new PageMetrics(612f, 792f, 90f, 72f, 90f, 72f);
    }

    /** Where the document's warnings go while it is saved or laid out; null when none is set. */
    public MessageSink getMessageSink() {
        return this.messageSink;
    }

    public void setMessageSink(MessageSink sink) {
        this.messageSink = sink;
    }

    /** Same as getMessageSink. */
    public MessageSink getWarningCallback() {
        return this.messageSink;
    }

    /** Same as getMessageSink. */
    MessageSink getWarningSink() {
        return this.messageSink;
    }

    /** Copies a node of another document (or of this one) into this document, detached. */
    public ContainerNode importNode(ContainerNode srcNode, boolean isImportChildren) throws Exception {
        return importNode(srcNode, isImportChildren, 0);
    }

    public ContainerNode importNode(ContainerNode srcNode, boolean isImportChildren, int importFormatMode) throws Exception {
        return new DocumentCopier(srcNode.getDocument(), this, importFormatMode).copyNode(srcNode, isImportChildren);
    }

    public void addNodeChangeListener(NodeChangeListener listener) {
        this.changeListeners.add(listener);
    }

    public void removeNodeChangeListener(NodeChangeListener listener) {
        this.changeListeners.remove(listener);
    }

    /** Goes up by one at each insertion or removal of a node; node collections drop their caches on a change. */
    int getChangeVersion() {
        return this.changeVersion;
    }

    /**
     * Called by NodeList2 before every insertion (action 0) and removal (action 1), so it also counts
     * the change. No event is made while nobody listens, and NodeList2 then skips the before and
     * after calls.
     */
    NodeChangeEvent createNodeChangeEvent(ContainerNode node, ContainerNode oldParent, ContainerNode newParent, int action) {
        // Counted even with no listeners, so node collections still see the change.
        this.changeVersion++;
        if (this.changeListeners.isEmpty()) {
            return null;
        }
        return new NodeChangeEvent(node, oldParent, newParent, action);
    }

    void beforeNodeChange(NodeChangeEvent event) {
        // Iterating over a copy lets a listener add or remove listeners during the call without a
        // ConcurrentModificationException.
        for (NodeChangeListener listener : new ArrayList<NodeChangeListener>(this.changeListeners)) {
            // Action 0 is an insertion; any other action is treated as a removal.
            if (event.getAction() == 0) {
                listener.visitIgnored(event);
            } else {
                listener.visitIgnored2(event);
            }
        }
    }

    void afterNodeChange(NodeChangeEvent event) {
        for (NodeChangeListener listener : new ArrayList<NodeChangeListener>(this.changeListeners)) {
            if (event.getAction() == 0) {
                listener.enter(event);
            } else {
                listener.exit(event);
            }
        }
    }

    /** Whether edits are recorded as revisions instead of being applied. */
    boolean isTrackingRevisions() {
        return isTrackingActive();
    }

    boolean isTrackingActive() {
        return false;
    }

    void enterNesting() {
    }

    void exitNesting() {
    }

    LayoutOptions getLayoutInternal() {
        return null;
    }

    /** The document's layout options (TableLayout reads the layout mode), the defaults without any. */
    LayoutOptions getLayoutSettings() {
        LayoutOptions options = getLayoutInternal();
        return options == null ? LayoutOptions.getDefault() : options;
    }

    void beforeLoad() {
    }

    void afterLoad() {
    }

    Object getNodeList() {
        return null;
    }

    /** Whether the children keep a meaningful order. */
    boolean isOrdered() {
        return true;
    }

    /** A document copy gets its own styles and lists; the nodes are copied by NodeList2. */
    ContainerNode deepCopy(boolean deep, CloneContext2 context) throws Exception {
        // The node copy comes first, so that the copied styles and lists can be tied to the new
        // document.
        DocumentBase copy = (DocumentBase) super.cloneNodeWithCallback(deep, context);
        copy.styles = this.styles.cloneForDocument(copy);
        copy.lists = this.lists.deepClone(copy);
        // The copy builds its own resources on first use.
        copy.resources = null;
        // A fresh list, so listeners of the original are neither shared with the copy nor told
        // about its changes.
        copy.changeListeners = new ArrayList<NodeChangeListener>();
        return copy;
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean deep, CloneContext2 context) throws Exception {
        return deepCopy(deep, context);
    }

    /** The shallow copy made for a clone gets its own reference node before its children come. */
    @Override
    protected Object cloneRaw() {
        DocumentBase copy = (DocumentBase) super.cloneRaw();
        // Without this the copy would share the original's reference node, and its detached nodes
        // would point at the original document.
        copy.referenceNode = new EmptyElement(copy);
        return copy;
    }

    /** How much of a file the readers load: 1, the whole document with its properties (no reader loads less). */
    int getLoadMode() {
        return 1;
    }

    private BookmarkTable importedBookmarks;

    /** The bookmarks a DOC reader found in the file, kept while the document is read. */
    BookmarkTable getBookmarks() {
        // Made on first use and kept for the life of the document.
        if (importedBookmarks == null) {
            importedBookmarks = new BookmarkTable();
        }
        return importedBookmarks;
    }

    /** The fonts that theme font references of this document resolve to. */
    FontContext getFontContext() {
        // A new context is built on every call from the current theme, so a later setTheme is
        // seen.
        return new FontContext(getTheme());
    }

    /** The document's shape defaults (w:shapeDefaults); null: no reader keeps them. */
    AutoShape getDefaultShape() {
        return null;
    }

    /** The glossary placeholder blocks its structured document tags show (PlaceholderStore). */
    private final PlaceholderStore placeholders = new PlaceholderStore();

    PlaceholderStore getPlaceholders() {
        return this.placeholders;
    }

    /** The fonts the document's font table describes (DOCX w:fonts), as read. */
    private final java.util.ArrayList<FontDescriptor> fontDescriptors = new java.util.ArrayList<>();

    FontDescriptor[] getDescriptors() {
        // A new array is returned on each call, and changing it leaves the stored list as it is.
        return this.fontDescriptors.toArray(new FontDescriptor[0]);
    }

    void addDescriptor(FontDescriptor font) {
        this.fontDescriptors.add(font);
    }


    /** The footnote separator stories (IndexedNode2) by type
: the readers keep them here, outside the tree. */
    private final java.util.Map<Integer, IndexedNode2> separatorStories = new java.util.HashMap<>();

    java.util.Map<Integer, IndexedNode2> getStackState() {
        return this.separatorStories;
    }

    /**
     * Ends a load: every section gets the body and paragraph it must hold. The flag (the text ends
     * with a marker run) is not needed for that.
     */
    void finish(boolean endsWithMarker) throws Exception {
        // Only direct children are visited, and only paragraph markers are completed.
        for (ContainerNode child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof ParagraphMarker) {
                ((ParagraphMarker) child).ensureMinimum();
            }
        }
    }
}

