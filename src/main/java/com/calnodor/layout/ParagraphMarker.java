/*
 * Models a section node (node type 2) whose children are keyed stories: a body (type 3, a
 * ParagraphHolder) and header or footer stories (type 4). The section's own formatting sits in a
 * MarkerData. The page setup (PageFlow) and header/footer collection are built on first use and
 * dropped on clone, so a copy rebuilds them around itself. Section attributes are read and written
 * through the MarkerData, except key 2600, which lives in the document settings' section defaults
 * and is therefore shared by all sections. Copying content imports the source body into this
 * document and inserts its children into this section's body.
 */
package com.calnodor.layout;

public class ParagraphMarker
        extends NodeList2<ContainerNode>
        implements Markable {

    /**
     * The section's formatting; setData replaces it, and each clone gets a deep copy rather than
     * this instance.
     */
    private MarkerData data;
    /**
     * Built lazily by getFormatter against the document settings; a clone resets it to null.
     */
    private PageFlow formatter;
    /**
     * Built lazily by getCache; a clone resets it to null.
     */
    private BorderSideCollection cache;

    public ParagraphMarker(DocumentBase doc) {
        this(doc, new MarkerData());
    }

    ParagraphMarker(DocumentBase doc, MarkerData data) {
        super(doc);
        this.data = data;
    }

    @Override
    public int getNodeType() {
        return 2;
    }

    public ParagraphHolder buildChildMarkup() {
        // Returns the first child of node type 3, or null until ensureHeader or copyInternal
        // appends one.
        return (ParagraphHolder) findChild(3, 0, false);
    }

    /** Same as buildChildMarkup: the body story. */
    public ParagraphHolder getBody() {
        return buildChildMarkup();
    }

    /** Same as getCache: the headers and footers. */
    public BorderSideCollection getHeadersFooters() {
        return getCache();
    }

    /** Same as getFormatter: the page setup. */
    public PageFlow getPageSetup() {
        return getFormatter();
    }

    /** Same as ensureHeader: the section gets a body ending in a paragraph. */
    public void ensureMinimum() {
        ensureHeader();
    }

    /** Same as getFormatter: the page setup. */
    public PageFlow getPageFlow() {
        return getFormatter();
    }

    /** The document that holds this section. */
    Document2 getParentBody() {
        return (Document2) getParentNode();
    }

    public BorderSideCollection getCache() {
        if (cache == null) {
            cache = new BorderSideCollection(this);
        }
        return cache;
    }

    public PageFlow getFormatter() {
        if (formatter == null) {
            formatter = new PageFlow(this, getDocument().getSettings());
        }
        return formatter;
    }

    public boolean hasContent() {
        // True unless the page setup is hidden; setVisible writes the inverse of its argument.
        return !getFormatter().isHidden();
    }

    public void setVisible(boolean flag) {
        getFormatter().setHidden(!flag);
    }

    /** The child story (header, footer, body) kept under the key, or null: a section keeps one per key. */
    KeyedCompositeNode find(int key) {
        // Returns the first matching child in child order, or null if none matches.
        for (ContainerNode child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof KeyedCompositeNode && ((KeyedCompositeNode) child).getKey() == key) {
                return (KeyedCompositeNode) child;
            }
        }
        return null;
    }

    /**
     * The text formatting a formula in this section starts from (TextRunParser): the
     * document's default run formatting; a section keeps no run formatting of its own.
     */
    ParagraphProperties getTextStyle() {
        return getDocument().getFormatDefaults();
    }

    /** The section's own formatting (getData). */
    MarkerData getSectionFormat() {
        return getData();
    }

    /** The section break is a tracked deletion. */
    boolean isDeleted() {
        return getData().getDeleteRevision() != null;
    }

    MarkerData getData() {
        return data;
    }

    void setData(MarkerData data) {
        this.data = data;
    }

    public ParagraphMarker copyOf() throws Exception {
        return (ParagraphMarker) cloneNode(true);
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean flag, CloneContext2 context) throws Exception {
        ParagraphMarker copy = (ParagraphMarker) super.cloneNodeWithCallback(flag, context);
        // Deep-clones the formatting and clears both lazy caches, so the copy's page setup and
        // header/footer collection are rebuilt for the copy instead of pointing at this section.
        copy.data = data.deepClone();
        copy.formatter = null;
        copy.cache = null;
        return copy;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int enterNode(Visitor visitor) throws Exception {
        return visitor.visitSectionStart(this);
    }

    @Override
    int exitNode(Visitor visitor) throws Exception {
        return visitor.visitSectionEnd(this);
    }

    public void copyFrom(ParagraphMarker source) throws Exception {
        copyInternal(source, false);
    }

    public void copyFromFully(ParagraphMarker source) throws Exception {
        copyInternal(source, true);
    }

    public void resetSection() {
        // Empties the header and footer stories first, then the body, which must already exist;
        // finish then readies the emptied body.
        finishChildren();
        buildChildMarkup().removeAllChildren();
        buildChildMarkup().finish();
    }

    public void finishChildren() {
        for (ContainerNode v = getFirstChild(); v != null; v = v.getNextSibling()) {
            // Only type-4 children (header or footer stories) are emptied; the body is left alone
            // here.
            if (v.getNodeType() == 4) {
                ((BorderSide) v).removeAllChildren();
            }
        }
    }

    public void releaseChildren() {
        for (ContainerNode v = getFirstChild(); v != null; v = v.getNextSibling()) {
            // Calls release on each type-4 child; other children are skipped.
            if (v.getNodeType() == 4) {
                ((BorderSide) v).release();
            }
        }
    }

    public void ensureHeader() {
        ParagraphHolder h = buildChildMarkup();
        if (h == null) {
            // A body is appended only when none exists, so repeated calls never add a second one.
            h = (ParagraphHolder) appendChild(new ParagraphHolder(getDocument()));
        }
        h.finish();
    }

    /**
     * Casts every child to KeyedCompositeNode, so any other child type throws ClassCastException.
     */
    KeyedCompositeNode getChildOfType(int i) {
        for (ContainerNode v = getFirstChild(); v != null; v = v.getNextSibling()) {
            if (((KeyedCompositeNode) v).getKind() == i) {
                return (KeyedCompositeNode) v;
            }
        }
        return null;
    }

    @Override
    boolean buildAncestorStack(ContainerNode v) {
        // For a type-3 or type-4 node, returns true only when no child already has its kind, which
        // keeps one story per kind; every other node type gives false.
        switch (v.getNodeType()) {
            case 3:
            case 4:
                return getChildOfType(((KeyedCompositeNode) v).getKind()) == null;
        }
        return false;
    }

    private void copyInternal(ParagraphMarker source, boolean flag) throws Exception {
        // A null source throws; a source without a body copies nothing and leaves this section
        // untouched.
        if (source == null) {
            throw new IllegalArgumentException("sourceSection");
        }
        ParagraphHolder sourceHolder = source.buildChildMarkup();
        if (sourceHolder == null) {
            return;
        }
        ParagraphHolder holder = buildChildMarkup();
        if (holder == null) {
            holder = (ParagraphHolder) appendChild(new ParagraphHolder(getDocument()));
        }
        // The source body is imported deep, so the inserted nodes belong to this document.
        sourceHolder = (ParagraphHolder) getDocument().importNode(sourceHolder, true);
        // With flag set (copyFromFully), the body's last paragraph is passed to insertRange;
        // otherwise null is passed.
        ElementNode last = (flag ? holder.getLastElement() : null);
        holder.insertRange(sourceHolder.getFirstChild(), null, last);
    }

    @Override
    @InternalApi
    @Deprecated
    public Object getSectionAttribute(int i) {
        return data.getDirect(i);
    }

    @Override
    @InternalApi
    @Deprecated
    public Object getSectionDefault(int i) {
        // Key 2600 comes from the document-wide section defaults; every other key comes from
        // MarkerData's static defaults.
        if (i == 2600) {
            return getDocument().getSettings().sectionDefaults.getOrDefault(i);
        } else {
            return MarkerData.getDefault(i);
        }
    }

    @Override
    @InternalApi
    @Deprecated
    public void setSectionAttribute(int i, Object obj) {
        // Writing key 2260 or 2270 first removes any stored 2090 from this section's data.
        if (i == 2260 || i == 2270) {
            data.remove(2090);
        }
        // Key 2600 goes to the shared document settings, so setting it on one section changes it
        // for all sections.
        if (i == 2600) {
            getDocument().getSettings().sectionDefaults.setValue(i, obj);
        } else {
            data.setValue(i, obj);
        }
    }

    @Override
    @InternalApi
    @Deprecated
    public void clearSectionAttributes() {
        data.clear();
    }

    boolean isAfterPrevious() {
        // Expects a parent and reports whether this section is its first child.
        return getParentNode().getFirstChild() == this;
    }

    boolean isBeforeNext() {
        // Expects a parent and reports whether this section is its last child.
        return getParentNode().getLastChild() == this;
    }

    /** The section shows nothing: no body, or a body of one paragraph with no content. */
    boolean isEmpty() {
        ParagraphHolder body = getBody();
        if (body == null || !body.hasChildren()) {
            return true;
        }
        // For example, a body holding one paragraph with no children gives true, while a body with
        // two paragraphs or one non-empty paragraph gives false.
        return body.getFirstChild() == body.getLastChild() && body.getFirstChild() instanceof ElementNode
                && !((ElementNode) body.getFirstChild()).hasChildren();
    }

    /** Readies the section for a save: it holds a body with a paragraph at its end. */
    void prepare() {
        ensureMinimum();
    }
}
