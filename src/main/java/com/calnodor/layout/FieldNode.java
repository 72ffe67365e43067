package com.calnodor.layout;

import app.stream.Casts;
import java.util.Iterator;

/**
 * A field node in the document tree. Its children are ChartElement nodes.
 */
public class FieldNode extends NodeList2<TableCell> implements AttributeHolder,
        Annotatable {
    /**
     * Owned by this node; a clone gets a deep copy of it, never a shared reference.
     */
    private Config props;
    /**
     * Grid and ranges are built lazily around this node. A clone drops them, so it never reuses
     * the source's helpers.
     */
    private FieldGrid grid;
    private FieldRanges ranges;

    /**
     * Creates a field node with default properties.
     *
     * @param doc
     *            DocumentBase
     */
    public FieldNode(DocumentBase doc) {
        this(doc, Config.createDefault());
    }

    FieldNode(DocumentBase doc, Config props) {
        super(doc);
        this.props = props;
    }
    @Override
    public int getNodeType() {
        return 6;
    }
    /** The first cell of the row. */
    TableCell getFirstItem() {
        return getFirstCell();
    }

    public Table buildChildMarkup() {
        return (Table) getContainerParent();
    }
    /**
     * True if this node is the first row of its parent.
     */
    public boolean isFirstChild() {
        // When buildChildMarkup returns null, which indexInParent allows for, this throws
        // NullPointerException.
        return this == buildChildMarkup().getFirstRow();
    }
    /**
     * True if this node is the last row of its parent.
     */
    public boolean isLastChild() {
        return this == buildChildMarkup().getLastRow();
    }
    /**
     * Returns the following node as given by getNextSkipping.
     *
     * @return Node
     */
    FieldNode getNextSibling3() {
        return (FieldNode) getNextSkipping();
    }

    /**
     * Returns the preceding node as given by getPreviousSkipping.
     *
     * @return Node
     */
    FieldNode getPreviousSibling2() {
        return (FieldNode) getPreviousSkipping();
    }

    /**
     * Returns the index of this node in its parent, or -1 without a parent.
     *
     * @return int
     */
    int indexInParent() {
        Table table = buildChildMarkup();
        return table != null ? table.indexOfChild(this) : -1;
    }

    public TableCell getFirstChild2() {
        return (TableCell) getFirstChildPredecessor();
    }

    public TableCell getLastChild2() {
        return (TableCell) getLastChildSuccessor();
    }

    /** Same as buildChildMarkup: the table holding the row (TableLayoutEngine.findContainer). */
    Table getParentInfo() {
        return buildChildMarkup();
    }

    /** Same as buildChildMarkup: the table holding the row. */
    public Table getParentTable() {
        return buildChildMarkup();
    }

    /** Same as getFirstChild2. */
    public TableCell getFirstCell() {
        return getFirstChild2();
    }

    /** Same as getLastChild2. */
    public TableCell getLastCell() {
        return getLastChild2();
    }

    /** Same as getNextSibling3: the following row. */
    FieldNode getNextRow() {
        return getNextSibling3();
    }

    /** Same as getProps: the table attributes the row carries (Table reads them from its rows). */
    Config getTableProperties() {
        return getProps();
    }

    /** Same as getProps: the row's own attributes. */
    Config getRowProperties() {
        return getProps();
    }

    public FieldRanges getRanges() {
        if (this.ranges == null) {
            this.ranges = new FieldRanges(this);
        }
        return this.ranges;
    }

    /**
     * Returns the grid helper of this node, creating it on first use.
     */
    public FieldGrid getGrid() {
        if (grid == null)
            grid = new FieldGrid(this);
        return grid;
    }

    /** Same as getProps: the row's own attributes. */
    Config getProperties() {
        return getProps();
    }

    /** Same as setProps. */
    void setProperties(Config props) {
        setProps(props);
    }

    /** Same as getProps. */
    Config getRowFormat() {
        return getProps();
    }

    Config getProps() {
        return props;
    }

    void setProps(Config props) {
        this.props = props;
    }

    void applyRanges(FieldRanges state)
            throws Exception {
        for (int i = 0; i < state.getCount(); i++) {
            // Reads this node's range i for every index of state, so this node must hold at least
            // state.getCount() ranges. Styles are deep-cloned so the target never shares one with
            // this node. A null style leaves the target's style as it is.
            CellProperties rowStyle = getRanges().get(i).getState();
            if (rowStyle != null)
                state.get(i).setState(
                        rowStyle.deepClone());
        }
    }

    void refreshState() {
        // When attribute 4005 is set but the style id does not resolve to a StructuredStyle,
        // whether missing or of another type, the id falls back to 11.
        if (getProps().hasAttr(4005)
                && Casts.safeCast(getDocument().getStyles()
                        .getStyleById(getProps().getStyleId(), false), StructuredStyle.class) == null)
            getProps().setStyleId(11);
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean isCloneChildren,
                                                    CloneContext2 callback)
            throws Exception {
        FieldNode clonedNode = (FieldNode) super.cloneNodeWithCallback(isCloneChildren,
                callback);
        // The deep copy keeps later edits on either node apart. Grid and ranges were created
        // around the source node, so they are cleared and rebuilt for the clone on first use.
        clonedNode.props = getProps().deepClone();
        clonedNode.grid = null;
        clonedNode.ranges = null;

        return clonedNode;
    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return visitChildren(visitor);
    }

    @Override
    int enterNode(Visitor visitor) throws Exception {
        return visitor.visitRowStart(this);
    }

    @Override
    int exitNode(Visitor visitor) throws Exception {
        return visitor.visitRowEnd(this);
    }

    @Override
    public String getText() {
        return super.getText();
    }

    /**
     * Makes sure a first child exists and refreshes it.
     */
    public void relayout() {
        // After this call a first child always exists, even on an empty node.
        TableCell cell = getFirstChild2();
        if (cell == null)
            cell = (TableCell) appendChild(new TableCell(
                    getDocument()));

        cell.refresh();
    }

    /**
     * Returns the fixed own text of a field node.
     *
     * @see getText
     */
    @Override
    String getOwnText() {
        return NodeConstants.FIELD_TEXT;
    }

    @Override
    boolean buildAncestorStack(ContainerNode parent) {
        return NodeUtil3.isFieldEnd(parent);
    }

    void updateStyle() {
        if (getFirstChild2() == null)
            return;

        // 21 is the node type NoteRef reports.
        NoteRef firstChild = (NoteRef) getFirstChild2().getChild(21, 0, true);

        // Set attribute 4520 when the first text run has property 130, else remove it.
        if (firstChild != null && firstChild.getProperties().hasAttr(130))
            getProps().setAttr(4520, true);
        else
            getProps().removeAttr(4520);
    }

    /** Gives cell i of the cells a copy of this row's cell i properties (the counts are equal). */
    void copyCellProperties(FieldRanges cells) {
        TableCell source = getFirstCell();
        for (int i = 0; i < cells.getCount() && source != null; i++) {
            cells.get(i).setState(source.getState().deepClone());
            source = source.getNextCell();
        }
    }

    /** The row is deleted under revision tracking: its text runs and paragraph marks get the row's deletion. */

    void markDeleted() {
        RevisionInfo deletion = getDeleteRevision();
        for (Iterator j = listNodes(21, true).iterator(); j.hasNext();) {
            ((NoteRef) j.next()).getProperties().setDeleteRevision(deletion);
        }
        for (Iterator j = listNodes(8, true).iterator(); j.hasNext();) {
            ((ElementNode) j.next()).getStyles().setDeleteRevision(deletion);
        }
    }

    void commitChildren() {

        // Every node from listNodes(8, true) is cast to ElementNode. Any other node stops the loop
        // with ClassCastException, and the nodes before it stay committed.
        for (Iterator j = listNodes(8, true).iterator();
                j.hasNext();) {
            ((ElementNode) j.next()).getState().commit();
        }
    }

    // ====================== AttributeHolder members =========================
    @Override
    @InternalApi
    @Deprecated
    public Object getDirectAttr(int attr) {
        return props.getDirectAttr(attr);
    }
    @Override
    @InternalApi
    @Deprecated
    public Object fetchAttr(int attr) {
        // The direct value wins. A missing or null direct value falls back to the parent's style.
        Object value = props.fetchDirectAttr(attr);
        return (value != null) ? value : fetchInheritedAttr(attr);
    }
    /** Same as fetchAttr. */
    Object fetchProperty(int attr) {
        return fetchAttr(attr);
    }
    @Override
    @InternalApi
    @Deprecated
    public Object fetchInheritedAttr(int attr) {
        // Inheritance uses the parent's style only when it is a StructuredStyle. Otherwise the
        // Config default for attr is returned.
        AttributeHolder s = (StructuredStyle) Casts.safeCast(buildChildMarkup().getStyle(),
                StructuredStyle.class);
        return (s == null) ? Config.getDefaultAttr(attr) : s.fetchAttr(attr);
    }
    @Override
    @InternalApi
    @Deprecated
    public void setAttr(int attr, Object value) {
        props.setAttr(attr, value);
    }
    @Override
    @InternalApi
    @Deprecated
    public void clearAttrs() {
        props.clear();
    }
    @Override
    @InternalApi
    @Deprecated
    public void resetAttrs() {
        props.resetAttrs();
    }
    @Override
    @InternalApi
    @Deprecated
    public RevisionInfo getInsertRevision() {
        return getProps().getInsertRevision();
    }
    @Override
    @InternalApi
    @Deprecated
    public void setInsertRevision(RevisionInfo margins) {
        getProps().setInsertRevision(margins);
    }
    @Override
    @InternalApi
    @Deprecated
    public RevisionInfo getDeleteRevision() {
        return getProps().getDeleteRevision();
    }
    @Override
    @InternalApi
    @Deprecated
    public void setDeleteRevision(RevisionInfo borders) {
        getProps().setDeleteRevision(borders);
    }

    /** The row's height settings. */
    RowMetrics getMetrics() {
        return new RowMetrics(getProps());
    }

    /** The row's borders (4050-4100). */
    EdgeSet getBorders() {
        return new EdgeSet(getProps());
    }

    /** Readies the row's layout for a save: a row keeps no cached layout, so nothing changes. */
    void updateLayout() {
    }
}
