package com.calnodor.layout;

/**
 * Base of the inline nodes that carry their own run formatting: text runs (NoteRef), special
 * characters (CharShape) and the field characters built on them.
 */
public abstract class NoteBlock extends ContainerNode {
    private ParagraphProperties properties;

    protected NoteBlock(DocumentBase doc, ParagraphProperties properties) {
        super(doc);
        if (properties == null)
            throw new IllegalArgumentException("properties");
        this.properties = properties;
    }

    /** The run formatting of this node. */
    public ParagraphProperties getProperties() {
        return this.properties;
    }

    void setProperties(ParagraphProperties properties) {
        this.properties = properties;
    }

    /** Same as getProperties: the formatting that the run applies. */
    ParagraphProperties getParagraphProperties() {
        return this.properties;
    }

    /** The paragraph that holds this node, or null when it is detached or not in a paragraph. */
    public ElementNode getParentParagraph() {
        return (ElementNode) getAncestorByType(8);
    }

    /** The clone gets its own copy of the formatting. */
    @Override
    ContainerNode cloneNodeWithCallback(boolean isCloneChildren, CloneContext2 context) throws Exception {
        NoteBlock clone = (NoteBlock) super.cloneNodeWithCallback(isCloneChildren, context);
        clone.properties = (ParagraphProperties) this.properties.deepClone();
        return clone;
    }
}
