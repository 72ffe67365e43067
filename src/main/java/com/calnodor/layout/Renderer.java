package com.calnodor.layout;

/**
 * Visitor over the layout nodes of a laid-out page: each node calls the begin/visit method for
 * its kind, lays out its children, then the matching end method. Every hook does nothing here;
 * a renderer (DrawingVisitor) overrides the ones it draws.
 */
abstract class Renderer {

    /**
     * True for a preview rendering; the runs then collect their marks from the first one.
     */
    boolean isPreview() {
        // False by default; a preview renderer overrides it.
        return false;
    }

    /**
     * Follows isPreview, so overriding isPreview changes this too.
     */
    boolean getSettings() {
        return isPreview();
    }

    void begin(LayoutNode2 node) throws Exception {
    }

    void end(LayoutNode2 node) throws Exception {
    }

    /** The line and section views opened by begin and not yet closed by end. */
    private final java.util.ArrayDeque<LayoutView> openViews = new java.util.ArrayDeque<>();

    /** A paragraph's lines start (ContainerLayout): the renderer gets visitLine. */
    void begin(ContainerLayout paragraph) throws Exception {
        // begin pushes the view before the hook runs; every begin must be closed by its end in
        // nesting order.
        LineView line = new LineView(paragraph);
        openViews.push(line);
        visitLine(line);
    }

    void end(ContainerLayout paragraph) throws Exception {
        // The cast fails when a line view is still open on top, so views must close in nesting
        // order.
        endLine((LineView) openViews.pop());
    }

    /** One line of a paragraph starts (RunLayout): the renderer gets visitSymbol. */
    void begin(RunLayout line) throws Exception {
        // A line's view is pushed above its paragraph's view and must be popped first.
        SymbolView section = new SymbolView(line);
        openViews.push(section);
        visitSymbol(section);
    }

    void end(RunLayout line) throws Exception {
        // The cast fails when the top is a paragraph's view, which means the begin and end calls
        // are out of order.
        endSymbol((SymbolView) openViews.pop());
    }

    /**
     * visit and leave only forward to visitPanel and endPanel, which subclasses override.
     */
    void visit(FixedWidthFlow panel) throws Exception {
        visitPanel(panel);
    }

    void leave(FixedWidthFlow panel) throws Exception {
        endPanel(panel);
    }

    void visitPanel(FixedWidthFlow panel) throws Exception {
    }

    void endPanel(FixedWidthFlow panel) throws Exception {
    }

    void visit(TextItemNode shape) throws Exception {
        visitShape(shape);
    }

    /**
     * Declares no checked exception, so an override cannot throw one; the same holds for
     * endElement, the inline, group and merged hooks.
     */
    void visitShape(TextItemNode shape) {
    }

    void visit(ShapeLayoutNode field) throws Exception {
        visitField(field);
    }

    void visitField(ShapeLayoutNode field) throws Exception {
    }

    void visitElement(LayoutView element) throws Exception {
    }

    void endElement(LayoutView element) {
    }

    void visitLine(LineView line) throws Exception {
    }

    void endLine(LineView line) throws Exception {
    }

    void visitRange(ColumnView range) throws Exception {
    }

    void endRange(ColumnView range) throws Exception {
    }

    void visitInline(InlineView inline) {
    }

    void endInline(InlineView inline) {
    }

    void visitGroup(CellGroup group) throws Exception {
    }

    void endGroup(CellGroup group) {
    }

    void visitMerged(MergedCell frame) throws Exception {
    }

    void endMerged(MergedCell frame) {
    }

    void renderFormField(FormFieldBase field) throws Exception {
    }

    void renderCheckField(CheckField field) throws Exception {
    }

    /** The mark at the end of a paragraph, cell or break (RunLayout makes an EndMark). */
    void renderEndMark(EndMark mark) throws Exception {
    }

    /** A check box form field drawn as a box (RunLayout makes a RadioField). */
    void renderRadio(RadioField radio) throws Exception {
    }

    /** A tab of a line, drawn with its leader (RunLayout makes a CheckBoxNode). */
    void renderTab(CheckBoxNode tab) throws Exception {
    }

    // The hooks of the page views (PageView, LeafView, SymbolView and the line elements).
    void visitCell(PageView page) throws Exception {
    }

    void endCell(PageView page) throws Exception {
    }

    void visitLeaf(LeafView leaf) throws Exception {
    }

    void endLeaf(LeafView leaf) throws Exception {
    }

    void visitSymbol(SymbolView section) throws Exception {
    }

    void endSymbol(SymbolView section) throws Exception {
    }

    void visitText(TextView text) throws Exception {
    }

    void visitComment(CommentView comment) throws Exception {
    }

    void visitTable(TableView table) throws Exception {
    }

    void visitFrame(FrameView frame) throws Exception {
    }

    void visitNote(NoteView note) throws Exception {
    }

    /** A note separator mark (RunLayout makes a MarkLayout for box kinds 9244/9245). */
    void visitSeparator(MarkLayout mark) throws Exception {
    }

    void visitBlock(BlockView block) throws Exception {
    }

    void visitTag(TagView tag) throws Exception {
    }
}
