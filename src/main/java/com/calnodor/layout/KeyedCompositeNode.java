package com.calnodor.layout;

/**
 * Base of the stories of a section: the body (ParagraphHolder, kind 1) and the headers and footers
 * (BorderSide, one kind per header or footer type). A section holds at most one story per kind.
 */
public abstract class KeyedCompositeNode extends NodeList2<ContainerNode> {
    private final int kind;

    protected KeyedCompositeNode(DocumentBase doc, int kind) {
        super(doc);
        this.kind = kind;
    }

    /** The story kind, which tells the stories of one section apart. */
    public int getKind() {
        return this.kind;
    }

    /** What the story is, told by getType. */
    KeyedCompositeNode getInfo() {
        return this;
    }

    /** The kind of story: 0 the main text (the body, kind 1), 2 a header or footer (the other kinds). */
    int getType() {
        // Kind 1 maps to type 0 and every other kind to type 2, so this never returns 1.
        return this.kind == 1 ? 0 : 2;
    }

    /** Same as getKind: the key under which the section keeps this story. */
    int getKey() {
        return this.kind;
    }

    /** A story holds paragraphs, tables and the markers and tags that may stand between them. */
    @Override
    boolean buildAncestorStack(ContainerNode node) {
        // This is the same rule as InlineStory: paragraphs (8), nodes of type 5, and inline nodes.
        return node.getNodeType() == 8 || node.getNodeType() == 5 || NodeUtil3.isInlineNode(node);
    }

    /** The paragraph nodes of this story, in document order. */
    public NodeCollection getParagraphs() {
        // true, unlike getLastElement and getFirstParagraph, which pass false, does not limit the
        // list to direct children.
        return listNodes(8, true);
    }

    /** The last paragraph directly held by this story, or null. */
    ElementNode getLastElement() {
        // -1 picks the last matching child, and false limits the search to direct children.
        return (ElementNode) getChild(8, -1, false);
    }

    /** The first paragraph directly held by this story, or null. */
    public ElementNode getFirstParagraph() {
        return (ElementNode) findChild(8, 0, false);
    }

    /** The story holds no node. */
    boolean isEmpty() {
        return getFirstChild() == null;
    }
}
