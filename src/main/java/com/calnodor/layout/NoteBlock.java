package com.calnodor.layout;

/**
 * Base of the inline nodes that carry their own run formatting: text runs (NoteRef), special
 * characters (CharShape) and the field characters built on them.
 */
public abstract class NoteBlock extends ContainerNode implements ProtectionInfo {
    private ParagraphProperties properties;

    protected NoteBlock(DocumentBase doc, ParagraphProperties properties) {
        super(doc);
        if (properties == null)
            throw new IllegalArgumentException("properties");
        this.properties = properties;
    }

    /** The run formatting of this node. */
    /** Same as getProperties: the node's own run attributes. */
    ParagraphProperties getAttributes() {
        return this.properties;
    }

    /** The node is a tracked deletion. */
    boolean isDeleted() {
        return this.properties.getDeleteRevision() != null;
    }

    /** The node before this one in its parent, or null. */
    ContainerNode getPrevious() {
        return getPreviousSibling();
    }

    /** The paragraph that holds the node. */
    ElementNode getElement() {
        return getParentParagraph();
    }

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

    /** Same as getProperties. */
    ParagraphProperties getRunFormat() {
        return this.properties;
    }

    /** Same as setProperties. */
    void setRunFormat(ParagraphProperties properties) {
        this.properties = properties;
    }

    /** Same as getProperties: the run's attribute settings. */
    ParagraphProperties getSettings() {
        return this.properties;
    }

    /** Same as getProperties. */
    /**
     * The run's attributes with the inherited ones filled in: its own, then its character style's,
     * then those of its paragraph's style (flags as for AttributeBag.filtered).
     */
    ParagraphProperties resolveProperties(int flags) throws Exception {
        ParagraphProperties result = (ParagraphProperties) this.properties.filtered(flags);
        RuleItem style = getCharacterStyle();
        if (style != null) {
            result.mergeWith(style.cloneParagraphProperties(1));
        }
        ElementNode paragraph = getParentParagraph();
        if (paragraph != null && paragraph.getRunStyle() != null) {
            result.mergeWith(paragraph.getRunStyle().cloneParagraphProperties(1));
        }
        return result;
    }

    /**
     * The run's character style; null for the default font (istd 10), which sets nothing of its own
     * (the save may fill the document defaults into it, which must not hide the paragraph style's).
     */
    RuleItem getCharacterStyle() {
        int istd = this.properties.getStyleIndex();
        return istd == 10 ? null : getDocument().getStyles().getStyleByIstd(istd, 10);
    }

    /** Hidden text (run attribute 130) set on the node itself. */
    boolean isHidden() {
        return this.properties.isHidden();
    }

    /** The run's own attributes as seen with the resolution bits (see AttributeBag.filtered), a copy. */
    ParagraphProperties getRunProperties(int flags) {
        return (ParagraphProperties) this.properties.filtered(flags);
    }

    ParagraphProperties getRunProperties() {
        return this.properties;
    }

    /** Same as getParentNode: the node that holds this one. */
    NodeList2 getContainer() {
        return getParentNode();
    }

    /** Same as getProperties. */
    ParagraphProperties getFormatting() {
        return this.properties;
    }

    /** Same as getProperties. */
    ParagraphProperties getFormat() {
        return this.properties;
    }

    /** Same as getParentParagraph. */
    ElementNode getParentElement() {
        return getParentParagraph();
    }

    /** The paragraph that holds this node, or null when it is detached or not in a paragraph. */
    public ElementNode getParentParagraph() {
        return (ElementNode) getAncestorByType(8);
    }

    /** The em box of the node's font in layout units: the font size high, and as wide as the horizontal scale makes it. */
    app.stream.IntRect getMetrics() throws Exception {
        InlineRun font = getFont();
        int height = app.stream.Codes.toUnits(font.getFontSize());
        return new app.stream.IntRect(0, 0, height * font.getScale() / 100, height);
    }

    /** The font of the node: its run formatting, then its character style's, then its paragraph style's. */
    public InlineRun getFont() {
        return new InlineRun(this, getDocument());
    }

    @Override
    public int getParagraphAttributeKey(int index) {
        return this.properties.getKeyAt(index);
    }

    @Override
    public Object getDirectParagraphAttribute(int key) {
        return this.properties.get(key);
    }

    @Override
    public int getParagraphAttributeCount() {
        return this.properties.getCount();
    }

    @Override
    public Object getInheritedParagraphAttribute(int key) throws Exception {
        // As for a paragraph mark: the character style (istd 10 when none is set), then the
        // style of the paragraph that holds the node.
        RuleItem style = getCharacterStyle();
        Object value = style == null ? null : style.getDirectParagraphAttribute(key);
        if (value == null && style != null) {
            value = style.getInheritedParagraphAttribute(key);
        }
        ElementNode paragraph = getParentParagraph();
        if (value == null && paragraph != null && paragraph.getRunStyle() != null) {
            style = paragraph.getRunStyle();
            value = style.getDirectParagraphAttribute(key);
            if (value == null) {
                value = style.getInheritedParagraphAttribute(key);
            }
        }
        return value;
    }

    @Override
    public void setParagraphAttribute(int key, Object value) {
        this.properties.set(key, value);
    }

    @Override
    public void removeParagraphAttribute(int key) {
        this.properties.remove(key);
    }

    @Override
    public void clearParagraphAttributes() {
        this.properties.clear();
    }

    /** The clone gets its own copy of the formatting. */
    @Override
    ContainerNode cloneNodeWithCallback(boolean isCloneChildren, CloneContext2 context) throws Exception {
        NoteBlock clone = (NoteBlock) super.cloneNodeWithCallback(isCloneChildren, context);
        clone.properties = this.properties.deepClone();
        clone.paragraphHolder = null;
        return clone;
    }

    // Table style formatting (RowLayoutState): the run attributes the run declares, kept while the
    // style's formatting is computed and resolved.
    private PropertyHolder paragraphHolder;

    PropertyHolder getParagraphHolder() {
        if (paragraphHolder == null) {
            paragraphHolder = new PropertyHolder(getProperties());
        }
        return paragraphHolder;
    }

    void setParagraphProperties(ParagraphProperties computed, int flags) {
        getParagraphHolder().setComputed(computed);
    }

    /** Sets the run attributes: the computed ones with the declared ones over them. */
    void commitParagraphProperties(ParagraphProperties computed) {
        setProperties((ParagraphProperties) getParagraphHolder().resolve(computed));
    }
}
