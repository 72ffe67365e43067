package com.calnodor.layout;

import app.stream.Group;
import app.stream.Rect;

/**
 * Base of the flow writers (HTML, XAML): NodeVisitor walks the document and hands each paragraph,
 * run, note, comment and drawing to these hooks; ElementRenderer and RowBatcher call the drawing
 * hooks (writeNode, begin/end of a group of floating drawings, visit for a horizontal rule).
 * The int hooks return what Visitor's methods return: 0 go on, 1 skip the children, 2 stop.
 */
abstract class NodeVisitorBase {
    /**
     * The int hooks answer 0, 1 or 2. Once the walk is stopped, NodeVisitor turns any answer into
     * 2.
     */
    abstract int visitParagraph(ElementNode paragraph) throws Exception;

    abstract int visitParagraphEnd(ElementNode paragraph) throws Exception;

    /** A run of text (or a special character run). */
    abstract int visitRun(NoteBlock run) throws Exception;

    /** Opens a box of the given size (points) holding a group of drawings. */
    abstract void begin(double width, double height) throws Exception;

    /** Closes the box opened by begin. */
    abstract void end() throws Exception;

    /** A horizontal rule. */
    abstract void visit(AutoShape shape) throws Exception;

    /** A drawing rendered to an image: its file name (or data URI) and bounds. */
    abstract void writeNode(Node2 shape, boolean isInline, String name, Rect bounds, Group group) throws Exception;

    /** Start of a cell of an equation-like row of drawings at the given level; the writers add nothing for it. */
    void beginCell(int level) throws Exception {
    }

    /**
     * Answering 1 skips the footnote's body.
     */
    abstract int visitFootnoteStart(Footnote note) throws Exception;

    abstract int visitFootnoteEnd(Footnote note) throws Exception;

    /**
     * In the XAML walker the note writer sees the comment before this hook does.
     */
    abstract int visitCommentStart(DocumentInfo comment) throws Exception;

    abstract int visitCommentEnd(DocumentInfo comment) throws Exception;

    /**
     * By default nothing is written for a comment range's start or end, and the walk goes on.
     */
    int visitCommentRangeStart(CommentStart start) throws Exception {
        return 0;
    }

    int visitCommentRangeEnd(PaddingEffect end) throws Exception {
        return 0;
    }

    /** A form field: 0 writes its result as text, 1 skips it. */
    int visitFormField(FormField field) throws Exception {
        return 0;
    }

    /**
     * A paragraph handed to the writer as a symbol (the XAML writer skips it, 1). NodeVisitor does not
     * call it: which paragraphs it stands for is not known.
     */
    int writeSymbol(ElementNode paragraph) throws Exception {
        return 0;
    }

    /**
     * NodeVisitor calls this just before visitRun for the same tab, even inside a field code.
     */
    abstract void visitAbsolutePositionTab(AbsoluteTabNode tab) throws Exception;

    /** A run that is not plain text (symbol, field character) about to be written with the given font. */
    abstract void visitSymbol(InlineRun inline) throws Exception;
}
