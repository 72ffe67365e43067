package com.calnodor.layout;

/**
 * View of one laid-out page for drawing: the renderer gets visitCell, the parts of the page, then
 * endCell. It knows its document (model) for the page background.
 */
class PageView extends LayoutView {
    final Document2 model;
    private final PageBox pageBox;
    private final boolean standalone;
    private SeparatorLine separatorLine;

    PageView(Document2 model, Part page) throws Exception {
        this(model, page, true);
    }

    PageView(Document2 model, Part page, boolean standalone) throws Exception {
        super(page);
        this.model = model;
        this.standalone = standalone;
        // The page box is built once from the view's size. setSeparatorLine keeps its separator in
        // step with this view's own field.
        this.pageBox = new PageBox(app.stream.SizeCodec.of(getWidth(), getHeight()), 96);
    }

    PageBox getPageBox() {
        return pageBox;
    }

    /** The page is drawn on its own (not inside another drawing), so it gets its sheet frame. */
    boolean isStandalone() {
        return standalone;
    }

    /** The line between the text and the notes of the page, null when the page has none. */
    SeparatorLine getSeparatorLine() {
        return separatorLine;
    }

    void setSeparatorLine(SeparatorLine line) {
        this.separatorLine = line;
        // The view and its page box hold the same line; setting only one would leave them apart.
        pageBox.setSeparator(line);
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitCell(this);
        // The page holds rows of columns (one row a section part): each row is drawn once, from
        // its head, as a CellGroup of its columns.
        for (Part part = ((Group) element).getFirst(); part != null; part = part.getNextSibling()) {
            ColumnPart column = (ColumnPart) part;
            // A row is drawn only from its head column, so a row of several columns is drawn once,
            // not once per column.
            if (column.rowHead() == column) {
                new CellGroup(column).accept(visitor);
            }
        }
        // The page's floaters (frames, floating tables) are drawn at their positions (LayoutNode2.layoutFloaters).
        LayoutNode2.layoutFloaters(visitor, ((LayoutNode) element).getEndFloatList(false));
        LayoutNode2.layoutFloaters(visitor, ((LayoutNode) element).getStartFloatList(false));
        // The header and footer boxes, placed on the page like a column, then their floaters.
        for (ContentBox box : new ContentBox[] {((LayoutNode) element).getLeftLink(), ((LayoutNode) element).getRightLink()}) {
            if (box != null) {
                // Either header or footer box may be missing. Each box is drawn as a column at
                // offset 0, then its own floaters.
                new ColumnView(box, 0L, 0).accept(visitor);
                new ShapeLayout3(box, (LayoutNode) element).layout(visitor);
            }
        }
        // endCell closes the visitCell above, after every part of the page.
        visitor.endCell(this);
    }
}
