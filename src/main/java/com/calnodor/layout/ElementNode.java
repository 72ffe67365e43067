package com.calnodor.layout;

import app.stream.Codes;
import app.stream.TextAppender;
import java.util.Iterator;

/**
 * Holds run attributes (`attributes`) and paragraph attributes (`styles`). Helpers are created on
 * first use and dropped on clone.
 */
public class ElementNode
        extends NodeList2<ContainerNode>
        implements ProtectionInfo, Formattable, Annotatable {

    private CharProperties attributes;
    private ParagraphProperties styles;
    private ParagraphBox layout;
    private ElementData data;
    private ElementData dataCopy;
    private ListLabelProperties renderer;
    private CellState cellState;

    public ElementNode(DocumentBase doc) {
        this(doc, new CharProperties(), new ParagraphProperties());
    }

    ElementNode(
            DocumentBase doc,
            CharProperties attributes,
            ParagraphProperties styles
    ) {
        super(doc);
        this.attributes = attributes;
        this.styles = styles;
    }

    @Override
    public int getNodeType() {
        return 8;
    }

    public KeyedCompositeNode buildChildMarkup() {
        return (KeyedCompositeNode) getAncestor(KeyedCompositeNode.class);
    }

    public ParagraphMarker getSection() {
        return (ParagraphMarker) getAncestorByType(2);
    }

    public boolean isStyleCell() {
        return getContainerParent() instanceof TableCell;
    }

    /**
     * Under an inline-type parent, the test is whether this node lies under the container's first
     * child; otherwise this must be the parent's first child.
     */
    boolean isEnclosedBy() {
        NodeList2 v = getParentNode();
        if (v == null) {
            return false;
        }

        if (NodeUtil3.hasInlineType(v)) {
            return isStyleCell() && hasAncestor(getContainerParent().getFirstChild());
        }

        return isStyleCell() && this == v.getFirstChild();
    }

    public boolean isStyleOwner() {
        NodeList2 v = getContainerParent();
        return v instanceof TableCell && v.getLastChildSuccessor() == this;
    }

    boolean isPrimaryOwner() {
        return isStyleOwner() && getStyleCell().isLast();
    }

    /** The run format of the paragraph mark (getRunFormat). */
    ParagraphProperties getMarkFormat() {
        return styles;
    }

    /** The run format of the paragraph mark, resolved with the flags (buildStyles). */
    ParagraphProperties getMarkFormatting(int flags) throws Exception {
        return buildStyles(flags);
    }

    /** The paragraph's own formatting (its CharProperties), as the readers copy it between paragraphs. */
    CharProperties getRunProperties() {
        return attributes;
    }

    /** Same as getFirstNoteRef. */
    NoteRef getFirstRun() {
        return getFirstNoteRef();
    }

    /** A paragraph attribute, set on the paragraph or inherited (getRunAttribute). */
    Object getAttribute(int key) {
        return getRunAttribute(key);
    }

    /** The children of the node type (with deep, all descendants of it). */
    NodeCollection getAttribute(int nodeType, boolean deep) {
        return getChildNodes(nodeType, deep);
    }

    /** The last paragraph of the last cell of a row. */
    boolean isEndOfRow() {
        return isPrimaryOwner();
    }

    /**
     * The first paragraph of a header or footer story or of a note (LayoutWalker cross-links it
     * with its parent: the last paragraph of the section's body, or the note's reference marker).
     */
    boolean isStoryStart() {
        return getParentNode() != null && (getParentNode().getNodeType() == 4 || getParentNode().getNodeType() == 20) && isFirst();
    }

    /** The last paragraph of a header or footer story or of a note. */
    boolean isStoryEnd() {
        return getParentNode() != null && (getParentNode().getNodeType() == 4 || getParentNode().getNodeType() == 20) && isLast();
    }

    /** The node that holds the paragraph. */
    NodeList2 getOwner() {
        return getParentNode();
    }

    /** Same as getOwner. */
    NodeList2 getRoot() {
        return getParentNode();
    }

    /** The node before the paragraph in its parent, or null. */
    ContainerNode getPrevNode() {
        return getPreviousSibling();
    }

    /** The first text run of the paragraph, or null. */
    NoteRef getFirstNoteRef() {
        return (NoteRef) getChild(21, 0, false);
    }

    /** The last text run of the paragraph, or null. */
    NoteRef getLastNoteRef() {
        return (NoteRef) getChild(21, -1, false);
    }

    /** The paragraph sits directly in a table cell. */
    boolean hasStyleCell() {
        return getContainerParent() instanceof TableCell;
    }

    /** The paragraph sits directly in a section body (ParagraphHolder). */
    boolean isInParagraphHolder() {
        return getContainerParent() instanceof ParagraphHolder;
    }

    /** The last inline node of the paragraph, or null when it is empty. */
    ContainerNode getLastInline() {
        return getLastChild();
    }

    TableCell getStyleCell() {
        return (TableCell) getContainerParent();
    }

    FieldNode getStyleOptions() {
        if (getStyleCell() == null) {
            return null;
        }
        return getStyleCell().getTree();
    }

    Table getStyleTable() {
        if (getStyleOptions() == null) {
            return null;
        }
        return getStyleOptions().buildChildMarkup();
    }

    boolean isGraphicCell() {
        return getContainerParent() instanceof AutoShape;
    }

    public boolean isFirstInFrame() {
        KeyedCompositeNode p = buildChildMarkup();
        return p != null && p.getKind() == 1 && this == p.getLastChildSuccessor();
    }

    /**
     * Whether the paragraph ends a section (isFirstInFrame) whose next section starts on the same
     * page (a continuous break, section start 0).
     */
    boolean isInlineFrame() {
        if (!isFirstInFrame() || getSection() == null) {
            return false;
        }
        ContainerNode next = getSection().getNextSibling();
        return next instanceof ParagraphMarker && ((ParagraphMarker) next).getPageSetup().getSectionStart() == 0;
    }

    /** Whether the paragraph starts on a new page (page break before, 1060), which ends an ODT list. */
    boolean isListBreak() {
        return getLayout().isPageBreakBefore();
    }

    public boolean isBorderSideOwned() {
        KeyedCompositeNode p = buildChildMarkup();
        return p instanceof BorderSide && p.getLastChildSuccessor() == this;
    }

    /**
     * Scans the document's children backwards, so only the last ParagraphMarker decides. Returns
     * true when the document has no marker at all.
     */
    public boolean isLeadingSection() {
        if (!isFirstInFrame()) {
            return false;
        }
        for (ContainerNode v = getDocument().getLastChild(); v != null; v = v.getPreviousSibling()) {
            if (v instanceof ParagraphMarker) {
                return v == getSection();
            }
        }
        return true;
    }

    public ParagraphBox getLayout() {
        if (layout == null) {
            layout = new ParagraphBox(this, getDocument().getStyles());
        }
        return layout;
    }

    public ElementData getData() {
        if (data == null) {
            data = new ElementData(this, this, getDocument().getLists());
        }
        return data;
    }

    /**
     * Built once over a childless clone taken at first call; later changes to this node do not
     * reach it.
     */
    ElementData getDataCopy() throws Exception {
        if (dataCopy == null) {
            ElementNode copy = (ElementNode) cloneNode(false);
            dataCopy = new ElementData(copy, copy, getDocument().getLists());
        }
        return dataCopy;
    }

    /** Same as getData: the paragraph's list formatting. */
    public ElementData getListFormat() {
        return getData();
    }

    public ListLabelProperties getRenderer() throws Exception {
        if (renderer == null) {
            renderer = new ListLabelProperties(this);
        }
        return renderer;
    }

    public CellState getCellState() {
        if (cellState == null) {
            cellState = new CellState(this);
        }
        return cellState;
    }

    public InlineRun createWriter() {
        return new InlineRun(this, getDocument());
    }

    public boolean isStyleLocked() {
        return styles.isLocked();
    }

    public boolean isStyleVisible() {
        return styles.isVisible();
    }

    /** Gives the paragraph the style of a built-in identifier (sti), e.g. 29 footnote text. */
    void setParagraphStyleIdentifier(int sti) {
        RuleItem style = getDocument().getStyles().getByStyleIdentifier(sti);
        if (style != null) {
            attributes.setStyleIndex(style.getIstd());
        }
    }

    /** The node the paragraph's text continues into (its mark's link), or null. */
    LinkRef getLinkedNode() {
        return styles.getLink();
    }

    /** Same as appendChild. */
    void append(ContainerNode node) throws Exception {
        appendChild(node);
    }

    /** Same as getCellState. */
    CellState getState() {
        return getCellState();
    }

    /** Same as getChildNodes: the paragraph's runs and other inline nodes. */
    NodeCollection getContent() {
        return getChildNodes();
    }

    /** The paragraph's last child. */
    ContainerNode getTrailingNode() {
        return getLastChild();
    }

    /** The paragraph's style. Same as getStyleSpec. */
    RuleItem getStyle() {
        return getStyleSpec();
    }

    /** The character style of the paragraph mark (run attribute 50), null when it has none (0 or 10, the default font). */
    RuleItem getMarkStyle() {
        int istd = styles.getStyleIndex();
        return istd == 0 || istd == 10 ? null : getDocument().getStyles().getStyleByIstd(istd, 10);
    }

    RuleItem getStyleSpec() {
        return getDocument().getStyles().getStyleByIstd(styles.getStyleIndex(), 10);
    }

    /** The paragraph's end (its mark), where a builder moved to the paragraph writes. */
    ElementNode getParagraphBreak() {
        return this;
    }

    /** Gives the target paragraph this paragraph's formatting and the formatting of its mark. */
    void copyPropertiesTo(ElementNode target) {
        getParagraphFormat().copyTo(target.getParagraphFormat());
        getRunFormat().copyTo(target.getRunFormat());
    }

    RuleItem getRunStyle() {
        return getDocument().getStyles().getStyleByIstd(attributes.getStyleIndex(), 0);
    }

    CharProperties getAttributes() {
        return attributes;
    }

    /** Same as getAttributes: the paragraph's own properties. */
    CharProperties getProps() {
        return attributes;
    }

    void setAttributes(CharProperties attributes) {
        this.attributes = attributes;
    }

    void applyText(String[] text, CounterLayout format) throws Exception {
        getRenderer().setLabelData(text, format.getPattern());
    }

    void applyFrom(ElementNode source) throws Exception {
        getRenderer().setLabelData(
                source.getRenderer().getLabelParts(),
                source.getRenderer().getLabelFormat().getPattern()
        );
    }

    /**
     * Copies only when both parts and format exist; applyFrom would dereference a null format.
     */
    void copyIfPresent(ElementNode source) throws Exception {
        if (source.getRenderer().getLabelParts() != null
                && source.getRenderer().getLabelFormat() != null) {
            applyFrom(source);
        }
    }

    /**
     * Checks the field rather than calling getRenderer, so flushing never creates a renderer.
     */
    void flushRenderer() throws Exception {
        if (renderer != null) {
            getRenderer().setLabelData(null, null);
        }
    }

    ParagraphProperties getStyles() {
        return styles;
    }

    // Other names under which callers reach the members above.

    /** The paragraph's attributes as seen with the resolution bits (CharProperties.getFiltered). */
    CharProperties getProperties(int flags) {
        return attributes.getFiltered(flags);
    }

    /** Same as getStyles: the run formatting of the paragraph mark (HTML writer). */
    ParagraphProperties getProperties() {
        return styles;
    }

    /** The paragraph can be edited: it belongs to a Document2 that is not opened read-only. */
    boolean isEditable() {
        return getDocument() instanceof Document2 && !((Document2) getDocument()).isReadOnly();
    }

    /** The document the paragraph is shown and laid out in (a Document2, see isEditable). */
    Document2 getView() {
        return (Document2) getDocument();
    }

    /** Same as getLayout: the paragraph's formatting view. */
    ParagraphBox getFormat() {
        return getLayout();
    }

    /**
     * The paragraph has content of its own. The HTML writer skips the empty last paragraph of a
     * story that only carries a section break; a paragraph with content goes on.
     */
    boolean isFrameContinuation() {
        return hasChildren();
    }

    /** The only child (see hasOnlyChild), else null. */
    ContainerNode getSingleChild() {
        return hasOnlyChild() ? getFirstChild() : null;
    }

    /** The last text run of the paragraph, or null. */
    NoteRef getLastField() {
        for (ContainerNode node = getLastChild(); node != null; node = node.getPreviousSibling()) {
            if (node instanceof NoteRef) {
                return (NoteRef) node;
            }
        }
        return null;
    }

    /**
     * The measures the HTML paragraph style is built from: the left indent (points), the font size
     * of the paragraph mark (points, 0 when unset; line heights are relative to it) and whether
     * spacing between paragraphs of one style is dropped (not modelled: false).
     */
    void measure(double[] leftIndent, double[] fontSize, boolean[] contextualSpacing) throws Exception {
        leftIndent[0] = getLayout().getLeftIndent();
        // The paragraph mark's size as its style and the document defaults give it; 10 points (the
        // built-in 20 half points) when nothing sets one.
        double size = createWriter().getFontSize();
        fontSize[0] = size > 0 ? size : ((Integer) ParagraphProperties.getDefaultValue(190)).intValue() / 2.0;
        contextualSpacing[0] = false;
    }

    /** The table cell the paragraph is in, or null. */
    TableCell getCell() {
        return getParentNode() instanceof TableCell ? (TableCell) getParentNode() : null;
    }

    boolean isInTableCell() {
        return getParentNode() instanceof TableCell;
    }

    /** Same as getAttributes: the paragraph's own formatting. */
    CharProperties getParagraphFormat() {
        return attributes;
    }

    /** Same as getAttributes. */
    CharProperties getCharProperties() {
        return attributes;
    }

    /** The paragraph's attributes as they resolve through its style and list (buildAttributes), with the resolution bits. */
    CharProperties getCharProperties(int flags) throws Exception {
        return buildAttributes(flags);
    }

    /** The formatting of the paragraph's break (its paragraph attributes), as an imported chunk replaces it. */
    CharProperties getBreakFormatting() {
        return attributes;
    }

    void applyBreakFormatting(CharProperties formatting) {
        this.attributes = formatting;
    }

    /** The paragraph formatting (same as setAttributes), as the RTF reader hands it over at a paragraph's end. */
    void setParagraphProperties(CharProperties attributes) {
        this.attributes = attributes;
    }

    /** The run formatting of the paragraph mark (same as setStyles). */
    void setMarkProperties(ParagraphProperties styles) {
        this.styles = styles;
    }

    /** Same as setAttributes. */
    void setCharProperties(CharProperties attributes) {
        this.attributes = attributes;
    }

    /** Same as getStyles: the run formatting of the paragraph mark. */
    ParagraphProperties getParagraphProperties() {
        return styles;
    }

    /** Same as getStyles. */
    ParagraphProperties getRunFormat() {
        return styles;
    }

    /** Same as setStyles. */
    void setParagraphProperties(ParagraphProperties styles) {
        this.styles = styles;
    }

    /** Same as getSection. */
    public ParagraphMarker getParentSection() {
        return getSection();
    }

    /** Same as getStyleCell: the cell holding the paragraph, or null. */
    TableCell getParentCell() {
        return getStyleCell();
    }

    /** Same as isStyleCell. */
    public boolean isInCell() {
        return isStyleCell();
    }

    /** Same as getStyleOptions: the row holding the paragraph's cell, or null. */
    FieldNode getParentRow() {
        return getStyleOptions();
    }

    /** True when the paragraph holds no nodes. */
    public boolean isEmpty() {
        return !hasChildren();
    }

    /** Same as isStyleOwner: the last paragraph of a cell. */
    public boolean isEndOfCell() {
        return isStyleOwner();
    }

    /** Same as isFirstInFrame: the last paragraph of a section's body. */
    public boolean isEndOfSection() {
        return isFirstInFrame();
    }

    /** Same as isLeadingSection: the last paragraph of the document's last section. */
    public boolean isEndOfDocument() {
        return isLeadingSection();
    }

    /** Same as isAutoScale: the paragraph is numbered by a list. */
    public boolean isListItem() {
        return isAutoScale();
    }

    /** Same as getRenderer: the paragraph's list label. */
    public ListLabelProperties getListLabel() throws Exception {
        return getRenderer();
    }

    void setStyles(ParagraphProperties styles) {
        this.styles = styles;
    }


    /**
     * Both property sets are deep-copied, so edits to the copy do not reach the original. Cached
     * helpers were built around this node and are rebuilt lazily for the copy.
     */
    @Override
    ContainerNode cloneNodeWithCallback(boolean flag, CloneContext2 context) throws Exception {
        ElementNode copy = (ElementNode) super.cloneNodeWithCallback(flag, context);
        copy.attributes = attributes.deepClone();
        copy.styles = styles.deepClone();
        copy.layout = null;
        copy.data = null;
        copy.dataCopy = null;
        copy.renderer = null;
        copy.cellState = null;
        copy.charHolder = null;
        copy.paragraphHolder = null;
        return copy;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int enterNode(Visitor visitor) throws Exception {
        return visitor.visitParagraphStart(this);
    }

    @Override
    int exitNode(Visitor visitor) throws Exception {
        return visitor.visitParagraphEnd(this);
    }

    @Override
    public String getText() {
        return super.getText();
    }

    /** Appends the text of the paragraph's runs (no marks) to the builder and returns its length. */
    int appendText(StringBuilder builder) {
        int length = 0;
        for (ContainerNode run : (Iterable<ContainerNode>) getChildNodes(21, true)) {
            if (run.getAncestor(8) == this) {
                length += ((NoteRef) run).appendText(builder);
            }
        }
        return length;
    }

    /**
     * Returns a fresh set on each call. Shape content gets its attributes stripped afterwards.
     */
    CharProperties buildAttributes(int i) throws Exception {
        CharProperties result = new CharProperties();
        fillAttributes(result, i);
        if (isGraphicCell()) {
            result.stripForShape();
        }
        return result;
    }


    void fillAttributes(CharProperties target, int i) throws Exception {
        // Layers are applied from weakest to strongest: stylesheet defaults (bit 1), then table
        // style (bit 4), then the style named by the direct style index, then list formatting,
        // then the resolver (bit 8), and finally the direct values, so direct values always win.
        // Bit 0x40 is passed only to the defaults copy, and bit 2 normalizes the result at the
        // end.
        boolean flag = (i & 0x40) != 0;
        if ((i & 1) != 0) {
            getDocument().getStyles().getDefaults().copyTo(target, flag);
        }
        if ((i & 4) != 0) {
            Table table = (Table) getAncestorByType(5);
            if (table != null) {
                table.getStyle().applyTo(target, i);
            }
        }
        CharProperties direct = attributes.getFiltered(i);
        if ((i & 0x10) != 0 && attributes.hasRevision()) {
            target.applyRevision(attributes.getRevision().getFormatting());
        }
        getDocument().getStyles().getStyleByIstd(direct.getStyleIndex(), 0).applyTo(target, i);
        // List formatting is applied only when the resolved list id or level differs from the
        // direct one. If direct values lack 1110 but the layers supplied it, a clone carries that
        // value into the lookup, so this node's own attributes are never changed.
        if (target.getListId() != direct.getListId() || target.getListLevel() != direct.getListLevel()) {
            CharProperties listSource = direct;
            if (!direct.contains(1110) && target.contains(1110)) {
                listSource = direct.deepClone();
                listSource.setValue(1110, target.getValue(1110));
            }
            getDocument().getLists().apply(listSource, target);
        }
        if ((i & 8) != 0) {
            getDocument().getAttributeResolver().apply(attributes, target);
        }
        direct.copyTo(target);
        direct.copyExtrasTo(target);
        // Removed numbering zeroes the first-line indent (1170) and left indent (1160) that the
        // list may have set, unless the paragraph sets them directly.
        if (direct.isNumberingRemoved()) {
            if (!direct.contains(1170)) {
                target.setFirstIndent(0);
            }
            if (!direct.contains(1160)) {
                target.setLeftIndent(0);
            }
        }
        if ((i & 2) != 0) {
            target.normalize();
        }
    }

    ParagraphProperties buildStyles(int i) throws Exception {
        ParagraphProperties result = new ParagraphProperties();
        fillStyles(result, i);
        return result;
    }

    void fillStyles(ParagraphProperties target, int i) throws Exception {
        ProtectionUtil.resolve(
                getDocument(), ProtectionUtil.collectSources(this, i),
                getStyleSpec(),
                (hasTableStyle() ? getStyleTable().getStyle() : null),
                styles.getFiltered(i), target, i
        );
    }

    boolean isLastInDocumentInfo() {
        NodeList2 v = getContainerParent();
        return v instanceof DocumentInfo && this == v.getLastChildSuccessor();
    }

    boolean isLastInFootnote() {
        NodeList2 v = getContainerParent();
        return v instanceof Footnote && this == v.getLastChildSuccessor();
    }

    boolean isLastInIndexedNode() {
        NodeList2 v = getContainerParent();
        return v instanceof IndexedNode2 && this == v.getLastChildSuccessor();
    }

    boolean isLastInAutoShape() {
        NodeList2 v = getContainerParent();
        return v instanceof AutoShape && v.getLastChildSuccessor() == this;
    }

    // Collects the minimum and maximum of attribute 190 over the field starts,
    // falling back to this paragraph when no maximum was found.
    void computeRange(
            double[] minValues, double[] maxValues, boolean[] explicitFlags
    ) throws Exception {
        // The minimum starts at Integer.MAX_VALUE and the maximum at 0. If no field start yields a
        // value above 0, the paragraph's own value is added too. For example, field starts at 12
        // and 18 points give min 12 and max 18. With no field starts, min and max both equal the
        // paragraph's value.
        minValues[0] = 2147483647D;
        maxValues[0] = 0.0D;
        explicitFlags[0] = false;
        ContainerNode v = getFirstChildPredecessor();
        for (; v != null; v = v.getNextSkipping()) {
            if (v instanceof FieldBegin) {
                accumulateRange((FieldBegin) v, minValues, maxValues, explicitFlags);
            }
        }

        if (maxValues[0] == 0.0D) {
            accumulateRange(this, minValues, maxValues, explicitFlags);
        }
    }

    private static void accumulateRange(
            ProtectionInfo source, double[] minValues, double[] maxValues, boolean[] explicitFlags
    ) throws Exception {
        // The direct value is preferred, with the inherited value as fallback. The cast needs an
        // Integer, so a null inherited value throws. Once the flag turns true it stays true. It is
        // set by a direct 190, or by a direct 50 other than 10.
        Object obj = source.getDirectParagraphAttribute(190);
        double value = Codes.toPoints(((Integer) (obj == null ? source.getInheritedParagraphAttribute(190) : obj)).intValue());
        minValues[0] = Math.min(value, minValues[0]);
        maxValues[0] = Math.max(value, maxValues[0]);

        if (!explicitFlags[0]) {
            explicitFlags[0] = obj != null;
            if (!explicitFlags[0]) {
                obj = source.getDirectParagraphAttribute(50);
                explicitFlags[0] = obj != null && ((Integer) obj).intValue() != 10;
            }
        }
    }

    /**
     * The cell check comes first, so a paragraph that both ends a cell and ends a kind-1 frame
     * yields CELL_END.
     */
    @Override
    String getOwnText() {
        if (isStyleOwner()) {
            return NodeConstants.CELL_END;
        } else if (isFirstInFrame()) {
            return NodeConstants.STORY_END;
        } else {
            return NodeConstants.PARAGRAPH_END;
        }
    }

    @Override
    boolean buildAncestorStack(ContainerNode v) {
        return NodeUtil3.isTextNode(v);
    }

    @Override
    @InternalApi
    @Deprecated
    public int getRunAttributeKey(int i) {
        return attributes.getKey(i);
    }

    @Override
    @InternalApi
    @Deprecated
    public Object getDirectRunAttribute(int i) {
        return attributes.getDirect(i);
    }

    @Override
    @InternalApi
    @Deprecated
    public int getRunAttributeCount() {
        return attributes.getCount();
    }

    @Override
    @InternalApi
    @Deprecated
    public Object getInheritedRunAttribute(int i) {
        // Lookup order: list entry value, then the zero indent for removed numbering (only when no
        // list entry exists), then the run style's own value, then table-style or document
        // defaults.
        ListLevel entry = getDocument().getLists().findEntry(getAttributes());
        Object obj;
        if (entry != null) {
            obj = entry.getParagraphFormat().getDirect(i);
            if (obj != null) {
                return obj;
            }
        } else if (attributes.isNumberingRemoved() && (i == 1160 || i == 1170)) {
            return Integer.valueOf(0);
        }
        obj = getRunStyle().getOwn(i);
        if (obj != null) {
            return obj;
        }
        return hasTableStyle()
                ? getStyleTable().getStyle().getDefault(i)
                : getDocument().getStyles().getDefaults().getOrDefault(i);
    }

    /**
     * All four must hold before table-style defaults replace the document defaults. A table whose
     * style name is missing from the stylesheet falls back to document defaults.
     */
    boolean hasTableStyle() {
        return isStyleCell() && getStyleOptions() != null
                && getStyleTable() != null
                && getDocument().getStyles().getByName(getStyleTable().getStyleName())
                != null;
    }

    @Override
    @InternalApi
    @Deprecated
    public Object getRunAttribute(int i) {
        Object obj = getDirectRunAttribute(i);
        return obj != null ? obj : getInheritedRunAttribute(i);
    }

    @Override
    @InternalApi
    @Deprecated
    public void setRunAttribute(int i, Object obj) {
        attributes.setValue(i, obj);
    }

    @Override
    @InternalApi
    @Deprecated
    public void removeRunAttribute(int i) {
        attributes.remove(i);
    }

    @Override
    @InternalApi
    @Deprecated
    public void clearRunAttributes() {
        attributes.clear();
    }

    @Override
    @InternalApi
    @Deprecated
    public int getParagraphAttributeKey(int i) {
        return styles.getKey(i);
    }

    @Override
    @InternalApi
    @Deprecated
    public Object getDirectParagraphAttribute(int i) {
        return styles.getDirect(i);
    }

    @Override
    @InternalApi
    @Deprecated
    public int getParagraphAttributeCount() {
        return styles.getCount();
    }

    @Override
    @InternalApi
    @Deprecated
    public Object getInheritedParagraphAttribute(int i) throws Exception {
        // The paragraph style, selected by the start value, is consulted first, then the run
        // style.
        // The default font (istd 10) sets nothing of its own: the save may fill the document defaults
        // into it, which must not hide the paragraph style's.
        RuleItem markStyle = getMarkStyle();
        Object obj = markStyle == null ? null : markStyle.resolve(i, false);
        if (obj != null) {
            return obj;
        } else {
            return getRunStyle().resolve(i, true);
        }
    }

    @Override
    @InternalApi
    @Deprecated
    public void setParagraphAttribute(int i, Object obj) {
        styles.setValue(i, obj);
    }

    @Override
    @InternalApi
    @Deprecated
    public void removeParagraphAttribute(int i) {
        styles.remove(i);
    }

    @Override
    @InternalApi
    @Deprecated
    public void clearParagraphAttributes() {
        styles.clear();
    }

    @Override
    @InternalApi
    @Deprecated
    public RevisionInfo getInsertRevision() {
        return getStyles().getInsertRevision();
    }

    @Override
    @InternalApi
    @Deprecated
    public void setInsertRevision(RevisionInfo revision) {
        getStyles().setInsertRevision(revision);
    }

    @Override
    @InternalApi
    @Deprecated
    public RevisionInfo getDeleteRevision() {
        return getStyles().getDeleteRevision();
    }

    @Override
    @InternalApi
    @Deprecated
    public void setDeleteRevision(RevisionInfo revision) {
        getStyles().setDeleteRevision(revision);
    }

    /**
     * Paragraphs match when the next paragraph is not isolated and both share the same outer left
     * edge, meaning left indent plus any negative first-line indent. For example, left 36 with
     * first -18 gives 18, which matches left 18 with first 0. Right indents, all four borders and
     * run attributes must also match.
     */
    boolean isMergeable() throws Exception {
        ContainerNode next = getNextSkipping();
        if (!(next instanceof ElementNode)) {
            return false;
        }
        ElementNode other = (ElementNode) next;
        ParagraphBox ownBox = getLayout();
        ParagraphBox otherBox = other.getLayout();
        if (otherBox.isIsolated()) {
            return false;
        }
        if (ownBox.getLeftIndent() + Math.min(ownBox.getFirstLineIndent(), 0.0D)
                != otherBox.getLeftIndent() + Math.min(otherBox.getFirstLineIndent(), 0.0D)) {
            return false;
        }
        if (ownBox.getRightIndent() != otherBox.getRightIndent()) {
            return false;
        }
        if (!ownBox.getBorders().getBorder(1).matches(otherBox.getBorders().getBorder(1))) {
            return false;
        }
        if (!ownBox.getBorders().getBorder(2).matches(otherBox.getBorders().getBorder(2))) {
            return false;
        }
        if (!ownBox.getBorders().getBorder(3).matches(otherBox.getBorders().getBorder(3))) {
            return false;
        }
        if (!ownBox.getBorders().getBorder(0).matches(otherBox.getBorders().getBorder(0))) {
            return false;
        }
        return isCompatibleWith(other);
    }

    boolean isCompatibleWith(ElementNode other) {
        return attributes.isEquivalent(other.getAttributes());
    }

    NoteRef getFirstTextNode() {
        return (NoteRef) findChild(21, 0, false);
    }

    /**
     * Walks all children, so the last text node wins.
     */
    NoteRef getLastTextNode() {
        NoteRef last = null;
        for (ContainerNode v = getFirstChildPredecessor(); v != null; v = v.getNextSkipping()) {
            if (v.getNodeType() == 21) {
                last = (NoteRef) v;
            }
        }
        return last;
    }

    boolean isSingleFrame() {
        KeyedCompositeNode p = buildChildMarkup();
        return p != null && p.getKind() == 1;
    }

    /**
     * Attribute 1120 must resolve to a non-null Integer or this throws.
     */
    public boolean isAutoScale() {
        return ((Integer) getRunAttribute(1120)).intValue() != 0;
    }

    boolean isEmptyStyle() {
        return ((CharProperties) getAttributes().getRevision().getOriginal()).getListId() == 0;
    }

    /**
     * Resolves all attributes with no flag bits set. Returns an empty array when 1140 is absent.
     */
    public TabBuilder[] getHyperlinks() throws Exception {
        CharProperties resolved = buildAttributes(0);

        int count = 0;
        if (resolved.contains(1140)) {
            count = resolved.getTabStops().getCount();
        }
        TabBuilder[] result = new TabBuilder[count];
        for (int i = 0; i < count; i++) {
            result[i] = resolved.getTabStops().get(i).toTabBuilder();
        }

        return result;
    }

    /**
     * Merges runs in place, removing child nodes, and returns how many were removed.
     */
    public int countMerged() throws Exception {
        return mergeRuns(new StringBuilder());
    }

    boolean canRender() throws Exception {
        return isAutoScale() && getRenderer().hasLabelText();
    }

    boolean needsRecalc() {
        return getStyles().hasChanges()
                || getAttributes().hasChanges()
                || getAttributes().isModified();
    }

    boolean hasChildOfKind() {
        for (ContainerNode v = getFirstChild(); v != null; v = v.getNextSibling()) {
            if (NodeUtil3.isBlockContent(v)) {
                return true;
            }
        }
        return false;
    }

    boolean allChildrenMatch() {
        for (Iterator iterator = listChildren().iterator(); iterator.hasNext(); ) {
            if (!NodeUtil3.isTextLike((ContainerNode) iterator.next())) {
                return false;
            }
        }

        return true;
    }

    // Joins adjacent text runs with equal formatting and returns the number of runs removed.
    int mergeRuns(StringBuilder sb) throws Exception {
        int i = 0;
        NoteRef previous = null;

        for (ContainerNode v = getFirstChild(); v != null; v = v.getNextSibling()) {
            if (v.getNodeType() == 21) {
                NoteRef current = (NoteRef) v;
                if (previous != null) {
                    ParagraphProperties first = new ParagraphProperties();
                    first.reset(first, true);
                    previous.getRunProperties(0).copyTo(first);
                    ParagraphProperties second = new ParagraphProperties();
                    second.reset(second, true);
                    current.getRunProperties(0).copyTo(second);
                    if (first.isEqual(second, NoteRef.defaultSizes)) {
                        // An empty buffer marks the start of a group, so the first run's text is
                        // added only once, before that run is removed.
                        if (sb.length() == 0) {
                            TextAppender.append(sb, previous.getText());
                        }
                        TextAppender.append(sb, current.getText());
                        i++;
                        removeChild(previous);
                    } else {
                        flushRun(previous, sb);
                    }
                }
                previous = current;
            } else {
                flushRun(previous, sb);
                previous = null;
            }
        }

        flushRun(previous, sb);
        return i;
    }

    /**
     * Does nothing when nothing was merged, so a run with no matching neighbour keeps its text.
     * Clearing the buffer starts the next group.
     */
    private static void flushRun(NoteRef run, StringBuilder sb) throws Exception {
        if (run != null && sb.length() != 0) {
            run.setText(sb.toString());
            sb.setLength(0);
        }
    }

    public ContentBlock createCell(int id, boolean relative) throws Exception {
        return RangeBuilder.buildFieldAt(
                id, relative, activeStyles(), null, this, null, true);
    }

    public ContentBlock createCell(String name) throws Exception {
        return RangeBuilder.buildField(
                name, activeStyles(), null, this, null, true);
    }

    public ContentBlock createCell(String name, String label) throws Exception {
        return RangeBuilder.buildFieldSpan(
                name, label, activeStyles(), null, this, null, true);
    }

    public ContentBlock createCell(
            int id,
            boolean relative,
            ContainerNode v,
            boolean flag
    ) throws Exception {
        return RangeBuilder.buildFieldAt(
                id, relative, activeStyles(), null, this, v, flag);
    }

    public ContentBlock createCell(
            String name,
            ContainerNode v,
            boolean flag
    ) throws Exception {
        return RangeBuilder.buildField(
                name, activeStyles(), null, this, v, flag);
    }

    public ContentBlock createCell(
            String name,
            String label,
            ContainerNode v,
            boolean flag
    ) throws Exception {
        return RangeBuilder.buildFieldSpan(
                name, label, activeStyles(), null, this, v, flag);
    }

    /**
     * Fields are built from the most recently added cell state entry's paragraph properties, or
     * from this paragraph's own when none exists.
     */
    private ParagraphProperties activeStyles() {
        return (getCellState().getCount() > 0
                ? getCellState().get(getCellState().getCount()
                - 1).getParagraphProperties()
                : getStyles());
    }

    /**
     * The paragraph's text runs as one run (a ruby's guide or base text): their text joined, with
     * the first run's properties (empty properties when it holds no run).
     */
    NoteRef toTextRun() {
        StringBuilder text = new StringBuilder();
        ParagraphProperties props = null;
        for (ContainerNode child = getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof NoteRef) {
                NoteRef run = (NoteRef) child;
                text.append(run.getText());
                if (props == null) {
                    props = run.getRunProperties();
                }
            }
        }
        return new NoteRef(getDocument(), text.toString(), props != null ? props : new ParagraphProperties());
    }

    // Table style formatting (RowLayoutState): the paragraph attributes and the mark's run
    // attributes the paragraph declares, kept while the style's formatting is computed and resolved.
    private PropertyHolder charHolder;
    private PropertyHolder paragraphHolder;

    PropertyHolder getCharHolder() {
        if (charHolder == null) {
            charHolder = new PropertyHolder(attributes);
        }
        return charHolder;
    }

    PropertyHolder getParagraphHolder() {
        if (paragraphHolder == null) {
            paragraphHolder = new PropertyHolder(styles);
        }
        return paragraphHolder;
    }

    /** The paragraph attributes computed from a table style (the flags are the resolution bits it was computed with). */
    void setCharProperties(CharProperties computed, int flags) {
        getCharHolder().setComputed(computed);
    }

    /** Sets the paragraph attributes: the computed ones with the declared ones over them. */
    void commitCharProperties(CharProperties computed) {
        attributes = (CharProperties) getCharHolder().resolve(computed);
    }

    void setParagraphProperties(ParagraphProperties computed, int flags) {
        getParagraphHolder().setComputed(computed);
    }

    /** Sets the mark's run attributes: the computed ones with the declared ones over them. */
    void commitParagraphProperties(ParagraphProperties computed) {
        styles = (ParagraphProperties) getParagraphHolder().resolve(computed);
    }

    /** Whether the paragraph carries proofing marks; the model keeps none on paragraphs. */
    boolean isMarked() {
        return false;
    }

    /**
     * LayoutWalker.hasDescription: the runs the paragraph's text is mapped from (MappingSource), in
     * the order the layout walk meets them: its own runs, not those of the paragraphs in its shapes
     * or notes, nor those in a type-33 run group (laid out as one object).
     */
    NodeCollection getDataSource() {
        final ElementNode paragraph = this;
        return new NodeCollection(this, new NodeMatcher() {
            boolean matches(ContainerNode node) {
                return node.getNodeType() == 21 && node.getAncestorByType(33) == null && node.getAncestorByType(8) == paragraph;
            }

            boolean isMeaningfulOnly() {
                return false;
            }
        }, true);
    }

    /** StyleBuilder.needsWrap: a paragraph in a table cell, whose frame is dropped unless it follows a framed one. */
    boolean isPlainText() {
        return isInCell();
    }

    /** StyleBuilder.needsWrap: nothing records a selection in the model: false. */
    boolean isSelected() {
        return false;
    }
}
