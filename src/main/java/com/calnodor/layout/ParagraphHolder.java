package com.calnodor.layout;

/**
 * <b>ParagraphHolder</b> is a container node whose parent is a
 * ParagraphMarker.
 */
public class ParagraphHolder extends KeyedCompositeNode {
    /** The story type of a section's body: 1, main text (DocumentSaver's story numbers). */
    int getStoryType() {
        return 1;
    }

    /** The story as a header or footer is asked about (the ODT writer): the body itself, no header or footer. */
    KeyedCompositeNode getHeaderFooter() {
        return this;
    }

    /**
     * Constructor for ParagraphHolder Initializes a new instance of this class.
     *
     * @param doc
     *            DocumentBase
     */
    public ParagraphHolder(DocumentBase doc) {
        super(doc, 1);
    }

    @Override
    public int getNodeType() {
        return 3;
    }
    /**
     * Returns the parent node as a ParagraphMarker.
     *
     * @return The parent ParagraphMarker.
     */
    /** The first paragraph of the body, or null. */
    /**
     * The node the body closes with (ParseContext.closeNode): a body ends with a paragraph, so this
     * is its last paragraph, taken out for the reader to append again as the last node, or a new
     * empty paragraph when the body does not end with one.
     */
    ContainerNode getClosingNode() {
        ContainerNode last = getLastChild();
        if (last != null && last.getNodeType() == 8) {
            last.remove();
            return last;
        }
        return new ElementNode(getDocument());
    }

    ElementNode getFirstElement() {

        return (ElementNode) getChild(8, 0, false);
    }

    public ParagraphMarker getBody() {
        // The cast throws ClassCastException when the parent is not a ParagraphMarker.
        return (ParagraphMarker) getParentNode();
    }
    @Override
    public boolean accept(Visitor visitor) throws Exception {
        return visitChildren(visitor);
    }
    @Override
    int enterNode(Visitor visitor) throws Exception {
        return visitor.visitParagraphHolderStart(this);
    }
    @Override
    int exitNode(Visitor visitor) throws Exception {
        return visitor.visitParagraphHolderEnd(this);
    }
    /** Hands this node to ExprUtil.complete. */
    public void finish() {
        ExprUtil.complete(this);
    }

    /**
     * Whether a writer that puts a section's headers and footers before its text (RTF) can write the
     * body where it stands: nothing (no header or footer) follows it in the section.
     */
    boolean isVisitedInPlace() {
        return getNextSibling() == null;
    }
}
