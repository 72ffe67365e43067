package com.calnodor.layout;

/**
 * Base of the stories that sit inside a paragraph as one inline node: footnotes and endnotes
 * (Footnote) and comments. The node carries the run formatting of its anchor character and holds
 * paragraphs and tables.
 */
public abstract class InlineStory extends NodeList2<ContainerNode> {
    private ParagraphProperties properties;

    protected InlineStory(DocumentBase doc, ParagraphProperties properties) {
        super(doc);
        this.properties = properties;
    }

    /** The story type of this node's text. */
    public abstract int getMarkerType();

    /** The run formatting of the anchor character. */
    public ParagraphProperties getNoteOptions() {
        return this.properties;
    }

    /** Same as getNoteOptions. */
    public ParagraphProperties getRunProperties() {
        return this.properties;
    }

    /** The run formatting of the anchor character as seen with the resolution bits (see AttributeBag.filtered), a copy. */
    ParagraphProperties getReferenceFormatting(int flags) {
        return (ParagraphProperties) this.properties.filtered(flags);
    }

    /** Replaces the run formatting of the anchor character (the readers set it after the node is built). */
    void setPrimaryProperties(ParagraphProperties value) {
        this.properties = value;
    }

    /** The font of the anchor character. */
    public InlineRun getFont() {
        // Builds a new InlineRun over the current properties on each call.
        return new InlineRun(this.properties, getDocument());
    }

    public ElementNode getParentParagraph() {
        return (ElementNode) getAncestorByType(8);
    }

    /** The paragraphs directly in the story (DocumentBuilder adds a note's first paragraph here). */
    public NodeCollection getParagraphs() {
        // false keeps the list to the story's direct paragraphs, unlike
        // KeyedCompositeNode.getParagraphs, which passes true.
        return listNodes(8, false);
    }

    @Override
    boolean buildAncestorStack(ContainerNode node) {
        int type = node.getNodeType();
        // Nodes of type 8 (paragraphs), nodes of type 5 and inline nodes are the only children a
        // story accepts.
        return type == 8 || type == 5 || NodeUtil3.isInlineNode(node);
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean isCloneChildren, CloneContext2 context) throws Exception {
        InlineStory clone = (InlineStory) super.cloneNodeWithCallback(isCloneChildren, context);
        // The clone gets its own deep copy of the formatting, so the source and the clone never
        // share one properties object.
        clone.properties = this.properties.deepClone();
        return clone;
    }

    /** The first paragraph of the story, or null. */
    public ElementNode getFirstParagraph() {
        return (ElementNode) findChild(8, 0, false);
    }
}
