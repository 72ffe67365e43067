package com.calnodor.layout;

import app.stream.Casts;

public class TableCell extends NodeList2<ContainerNode> implements Stylable {

    /**
     * Starts with an empty CellProperties, so every getValue falls through to the style and tree
     * defaults until something is set.
     */
    public TableCell(DocumentBase owner) {

        this(owner, new CellProperties());

    }

    /**
     * Package-private so callers in this package can pass a prepared map; the cell keeps that
     * exact map, not a copy.
     */
    TableCell(DocumentBase owner, CellProperties state) {

        super(owner);

        this.state = state;

    }

    @Override
    public int getNodeType() {

        return 7;

    }

    Table getLayout() {

        return getTree().buildChildMarkup();

    }

    /**
     * The cell that follows this one in the row: Table walks each row from getFirstChild2 through
     * getNext, left to right (column indexes grow, a restart cell comes before the cells
     * merged into it).
     */
    TableCell getNext() {

        return (TableCell) getNextSkipping();

    }

    public FieldNode getTree() {

        return (FieldNode) getContainerParent();

    }

    /** Same as getTree: the row holding the cell. */
    public FieldNode getParentRow() {

        return getTree();

    }

    /** Same as getLayout: the table holding the cell. */
    public Table getParentTable() {

        return getLayout();

    }

    /** Same as getNext: the following cell of the row. */
    public TableCell getNextCell() {

        return getNext();

    }

    public ElementNode getFirstParagraph() {

        return (ElementNode) getChild(8, 0, false);

    }

    public ElementNode getLastParagraph() {

        return (ElementNode) getChild(8, -1, false);

    }

    /**
     * False for a detached cell, since there is no tree to compare against.
     */
    public boolean isFirst() {

        return getTree() != null && this == getTree().getFirstChild2();

    }

    public boolean isLast() {

        return getTree() != null && this == getTree().getLastChild2();

    }

    /**
     * -1 when the cell has no parent tree.
     */
    int indexInParent() {

        FieldNode tree = getTree();

        return tree != null ? tree.indexOfChild(this) : -1;

    }

    int getPosition() {

        return getTree() != null ? getTree().indexInParent() : -1;

    }

    /**
     * Built lazily and bound to this cell. copy() clears it so a copy never shares the original's
     * instance.
     */
    public InlineBox getBorders() {

        if (borders == null) {

            borders = new InlineBox(this);

        }

        return borders;

    }

    public Shadow getShadow() {

        if (shadow == null) {

            shadow = new Shadow(this);

        }

        return shadow;

    }

    public BoxModel getBoxModel() {

        if (boxModel == null) {

            boxModel = new BoxModel(this);

        }

        return boxModel;

    }

    /** Same as getState: the cell's own attributes. */
    /** Same as getChildNodes: the cell's paragraphs and tables. */
    NodeCollection getContent() {
        return getChildNodes();
    }

    CellProperties getCellProperties() {

        return state;

    }

    /** Same as getState. */
    CellProperties getCellFormat() {

        return state;

    }

    CellProperties getState() {

        return state;

    }

    void setState(CellProperties state) {

        this.state = state;

    }

    /**
     * The state map is duplicated so edits to the copy do not reach the original. The cached
     * borders, shadow and box model are cleared because they were built for the source cell and
     * will be rebuilt for the copy on next access.
     */
    @Override
    ContainerNode cloneNodeWithCallback(boolean deep, CloneContext2 context) throws Exception {

        TableCell cell = (TableCell) super.cloneNodeWithCallback(deep, context);

        cell.state = state.deepClone();

        cell.borders = null;
        cell.shadow = null;
        cell.boxModel = null;

        return cell;

    }

    @Override
    public boolean accept(Visitor visitor) throws Exception {

        return visitChildren(visitor);

    }

    @Override
    int enterNode(Visitor visitor) throws Exception {

        return visitor.visitCellStart(this);

    }

    @Override
    int exitNode(Visitor visitor) throws Exception {

        return visitor.visitCellEnd(this);

    }

    /** Same as refresh: the cell ends with a paragraph afterwards. */
    public void ensureMinimum() {
        refresh();
    }

    public void refresh() {

        Refresher.apply(this);

    }

    @Override
    boolean buildAncestorStack(ContainerNode t) {

        return NodeMatcher.accepts(t);

    }

    @Override
    @InternalApi  @Deprecated
    public Object getProperty(int id) {

        return state.get(id);

    }

    /**
     * Returns null for a detached cell, or when the layout root is not a StructuredStyle.
     * getDefaultProperty then falls back further.
     */
    Object getOwnProperty(int id) {

        if (getTree() == null) {

            return null;

        }

        StructuredStyle style = Casts.as(getLayout().getStyle(), StructuredStyle.class);

        return style != null ? style.valueFor(id, this) : null;

    }

    /**
     * A missing entry and an unset Sentinel are treated the same: both resolve through
     * getDefaultProperty, so an unset marker never reaches callers.
     */
    @Override
    public Object getValue(int id) {

        Object obj = state.get(id);

        if (obj == null) {

            return getDefaultProperty(id);

        }

        Sentinel sentinel = Casts.as(obj, Sentinel.class);

        if (sentinel != null && sentinel.isUnset()) {

            return getDefaultProperty(id);

        }

        return obj;

    }

    @Override
    @InternalApi  @Deprecated
    public Object getDefaultProperty(int id) {

        // Lookup order is the cell's own structured style, then the enclosing tree's mapped value,
        // then the global CellProperties default. The first non-null result wins.
        Object obj = getOwnProperty(id);

        if (obj != null) {

            return obj;

        }

        if (getTree() != null) {

            AttributeHolder source = getTree();

            // Cell properties fall back to the enclosing tree's values; edge cells use separate ones.
            switch (id) {

                case 3070: {

                    return source.fetchAttr(4300);

                }

                case 3080: {

                    return source.fetchAttr(4310);

                }

                case 3090: {

                    return source.fetchAttr(4020);

                }

                case 3100: {

                    return source.fetchAttr(4320);

                }

                // Edge cells resolve different tree properties. Rows and columns use the tree's
                // isFirstChild and isLastChild, while the other two sides use this cell's isFirst
                // and isLast.
                case 3110: {

                    return source.fetchAttr(getTree().isFirstChild() ? 4050:

                            4090);

                }

                case 3120: {

                    return source.fetchAttr(this.isFirst() ? 4060:

                            4100);

                }

                case 3130: {

                    return source.fetchAttr(getTree().isLastChild() ? 4070:

                            4090);

                }

                case 3140: {

                    return source.fetchAttr(this.isLast() ? 4080:

                            4100);

                }

            }

        }

        return CellProperties.defaultValue(id);

    }

    @Override
    @InternalApi  @Deprecated
    public void setProperty(int id, Object obj) {

        state.set(id, obj);

    }

    @Override
    @InternalApi  @Deprecated
    public void reset() {

        state.clear();

    }

    private CellProperties state;
    private InlineBox borders;
    private Shadow shadow;
    private BoxModel boxModel;

}
