package com.calnodor.layout;

/**
 * Walks a node tree through ContainerNode.accept. Each method returns 0 to go on, 1 to go on but
 * skip the children of the node just entered, and 2 to stop the whole walk. Every method goes on
 * by default; subclasses override the ones they need.
 */
public abstract class Visitor {
    /** Nesting depth of the parts (such as field codes) whose content the visitor skips. */
    private int suspendDepth;

    /** Enters a part whose content is skipped; parts nest. */
    protected void suspendVisit() {
        // A count rather than a flag, so a skipped part nested in another keeps the visitor
        // suspended until the outer part is left too. Example: two suspends and one resume leave
        // depth 1.
        this.suspendDepth++;
    }

    /** Leaves a skipped part. */
    protected void resumeVisit() {
        // Extra resumes stop at zero. A negative depth would make the next suspend bring it back
        // to 0, and that part would then be visited.
        if (this.suspendDepth > 0) {
            this.suspendDepth--;
        }
    }

    protected boolean isSuspended() {
        // True while any skipped part is open, however deeply nested.
        return this.suspendDepth > 0;
    }

    /** Whether the visitor leaves the tree unchanged (a visitor that edits the tree, like DocumentSaver, says false). */
    boolean isReadOnly() {
        // A subclass that changes nodes during the walk overrides this to return false.
        return true;
    }

    /** Document: entered. */
    public int visitDocumentStart(Document2 node) throws Exception {
        // Every default here returns 0, never 1 or 2, so a bare subclass visits every node and
        // reaches the end of the tree.
        return 0;
    }

    /** Document: left. */
    public int visitDocumentEnd(Document2 node) throws Exception {
        return 0;
    }

    /** Section (story container of the main text and headers): entered. */
    public int visitSectionStart(ParagraphMarker node) throws Exception {
        return 0;
    }

    /** Section (story container of the main text and headers): left. */
    public int visitSectionEnd(ParagraphMarker node) throws Exception {
        return 0;
    }

    /** Body story: entered. */
    public int visitParagraphHolderStart(ParagraphHolder node) throws Exception {
        return 0;
    }

    /** Body story: left. */
    public int visitParagraphHolderEnd(ParagraphHolder node) throws Exception {
        return 0;
    }

    /** Header or footer: entered. */
    public int visitBorderSideStart(BorderSide node) throws Exception {
        return 0;
    }

    /** Header or footer: left. */
    public int visitBorderSideEnd(BorderSide node) throws Exception {
        return 0;
    }

    /** Table: entered. */
    public int visitTableStart(Table node) throws Exception {
        return 0;
    }

    /** Table: left. */
    public int visitTableEnd(Table node) throws Exception {
        return 0;
    }

    /** Table row: entered. */
    public int visitRowStart(FieldNode node) throws Exception {
        return 0;
    }

    /** Table row: left. */
    public int visitRowEnd(FieldNode node) throws Exception {
        return 0;
    }

    /** Table cell: entered. */
    public int visitCellStart(TableCell node) throws Exception {
        return 0;
    }

    /** Table cell: left. */
    public int visitCellEnd(TableCell node) throws Exception {
        return 0;
    }

    /** Paragraph: entered. */
    public int visitParagraphStart(ElementNode node) throws Exception {
        return 0;
    }

    /** Paragraph: left. */
    public int visitParagraphEnd(ElementNode node) throws Exception {
        return 0;
    }

    /** Smart tag: entered. */
    public int visitSmartTagStart(ElementNode2 node) throws Exception {
        return 0;
    }

    /** Smart tag: left. */
    public int visitSmartTagEnd(ElementNode2 node) throws Exception {
        return 0;
    }

    /** Structured document tag: entered. */
    public int visitStructuredTagStart(Section2 node) throws Exception {
        return 0;
    }

    /** Structured document tag: left. */
    public int visitStructuredTagEnd(Section2 node) throws Exception {
        return 0;
    }

    /** Office math: entered. */
    public int visitTextRunStart(TextRun node) throws Exception {
        return 0;
    }

    /** Office math: left. */
    public int visitTextRunEnd(TextRun node) throws Exception {
        return 0;
    }

    /** Shape: entered. */
    public int visitShapeStart(AutoShape node) throws Exception {
        return 0;
    }

    /** Shape: left. */
    public int visitShapeEnd(AutoShape node) throws Exception {
        return 0;
    }

    /** Group shape: entered. */
    public int visitContentNodeStart(ContentNode node) throws Exception {
        return 0;
    }

    /** Group shape: left. */
    public int visitContentNodeEnd(ContentNode node) throws Exception {
        return 0;
    }

    /** Footnote or endnote: entered. */
    public int visitFootnoteStart(Footnote node) throws Exception {
        return 0;
    }

    /** Footnote or endnote: left. */
    public int visitFootnoteEnd(Footnote node) throws Exception {
        return 0;
    }

    /** Comment: entered. */
    public int visitCommentStart(DocumentInfo node) throws Exception {
        return 0;
    }

    /** Comment: left. */
    public int visitCommentEnd(DocumentInfo node) throws Exception {
        return 0;
    }

    /** Glossary document: entered. */
    public int visitGlossaryStart(Section node) throws Exception {
        return 0;
    }

    /** Glossary document: left. */
    public int visitGlossaryEnd(Section node) throws Exception {
        return 0;
    }

    /** Building block: entered. */
    public int visitNamedStyleStart(NamedStyle node) throws Exception {
        return 0;
    }

    /** Building block: left. */
    public int visitNamedStyleEnd(NamedStyle node) throws Exception {
        return 0;
    }

    /** Run of text. */
    public int visitNoteRef(NoteRef node) throws Exception {
        return 0;
    }

    /** Absolute position tab: by default visited as the tab character it holds. */
    public int visitAbsoluteTab(AbsoluteTabNode node) throws Exception {
        // Delegates so that a visitor overriding only visitCharShape also sees absolute tabs;
        // override this method to tell the two apart. The result passes through unchanged,
        // including 2 to stop.
        return visitCharShape(node);
    }

    /** Special character. */
    public int visitCharShape(CharShape node) throws Exception {
        return 0;
    }

    /** Field start. */
    public int visitFieldBegin(FieldBegin node) throws Exception {
        // The base class neither suspends nor resumes here. A subclass that skips field code calls
        // suspendVisit and resumeVisit itself.
        return 0;
    }

    /** Field separator. */
    public int visitFieldResult(FieldResult node) throws Exception {
        return 0;
    }

    /** Field end. */
    public int visitLineElement(LineElement node) throws Exception {
        return 0;
    }

    /** Form field. */
    public int visitFormField(FormField node) throws Exception {
        return 0;
    }

    /** Bookmark start. */
    public int visitBookmarkStart(NamedShapeOption node) throws Exception {
        return 0;
    }

    /** Bookmark end. */
    public int visitBookmarkEnd(NamedFieldNode node) throws Exception {
        return 0;
    }

    /** Editable range start. */
    public int visitEditableRangeStart(NamedRangeNode node) throws Exception {
        return 0;
    }

    /** Editable range end. */
    public int visitEditableRangeEnd(IndexedNode node) throws Exception {
        return 0;
    }

    /** Comment range start. */
    public int visitCommentRangeStart(CommentStart node) throws Exception {
        return 0;
    }

    /** Comment range end. */
    public int visitCommentRangeEnd(PaddingEffect node) throws Exception {
        return 0;
    }

    /** Move-from range start. */
    public int visitMoveFromRangeStart(RangeStartElement node) throws Exception {
        return 0;
    }

    /** Move-from range end. */
    public int visitMoveFromRangeEnd(RangeEndElement node) throws Exception {
        return 0;
    }

    /** Move-to range start. */
    public int visitMoveToRangeStart(RangeStartElement node) throws Exception {
        return 0;
    }

    /** Move-to range end. */
    public int visitMoveToRangeEnd(RangeEndElement node) throws Exception {
        return 0;
    }

    /** Sub-document reference. */
    public int visitSubDocument(FileReference node) throws Exception {
        return 0;
    }

    /** Text frame (no document node calls the frame, range and property hooks yet). */
    public int writeFrame(Frame frame) throws Exception {
        return 0;
    }

    /** Frames that stand together. */
    public int writeFrameGroup(FrameGroup group) throws Exception {
        return 0;
    }

    /** Paragraphs sharing a border: entered. */
    int startBorder(BorderRange range) throws Exception {
        // These range hooks are package-private, unlike the node hooks, so only visitors in this
        // package can override them.
        return 0;
    }

    /** Paragraphs sharing a border: left. */
    int endBorder(BorderRange range) throws Exception {
        return 0;
    }

    /** Paragraphs sharing a shading: entered. */
    int startShading(ShadingRange range) throws Exception {
        return 0;
    }

    /** Paragraphs sharing a shading: left. */
    int endShading(ShadingRange range) throws Exception {
        return 0;
    }

    /** A document property value. */
    public int writeProperty(PropertyNode property) throws Exception {
        return 0;
    }

    /** Whether the visitor has all it looks for, so that a walk may stop; never by default. */
    boolean isComplete() {
        // Stays false unless overridden, so by default a walk never stops early on this account.
        return false;
    }
}
