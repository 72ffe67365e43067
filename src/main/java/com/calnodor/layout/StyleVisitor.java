package com.calnodor.layout;

/**
 * One declaration of a computed style seen as something that applies itself to each kind of
 * document object the HTML reader builds. Each method does nothing unless the property handles
 * that object.
 */
interface StyleVisitor {
    /**
     * Every method does nothing by default, so an implementer overrides only the objects it
     * handles.
     */
    default void visitParagraph(ParagraphBox paragraph) throws Exception { }
    default void visitRun(InlineRun run) throws Exception { }
    default void visitTable(Table table) throws Exception { }
    default void visit(InlineBox cell) throws Exception { }
    default void visitField(FieldNode row) throws Exception { }
    /**
     * The only method with no checked exception, so an override cannot throw one.
     */
    default void visitPage(PageFlow page) { }
    default void visitShape(AutoShape shape) throws Exception { }
    default void visitShapeLayout(AutoShape shape) throws Exception { }
    default void visitDocument(Document2 document) throws Exception { }
    default void visitStyle(RuleItem style) throws Exception { }
}
