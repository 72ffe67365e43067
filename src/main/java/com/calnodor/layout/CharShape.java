package com.calnodor.layout;

/**
 * A node holding a single character.
 */
public class CharShape extends NoteBlock
        implements TextContent {
    /**
     * Character of this node.
     */
    private String value;

    CharShape(DocumentBase doc, char original, ParagraphProperties container){
        super(doc, container);
        // The value is always exactly one char, so a supplementary character cannot be held in one
        // node.
        value = Character.toString(original);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getNodeType() {
        return 26;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptPrimary(Visitor v) throws Exception {
        // The visitor's result is passed through handleVisitResult rather than returned directly.
        return handleVisitResult(v.visitCharacter(this));
    }

    /**
     * Gets the single character of this node as a string.
     */
    @Override
    public String getText() {
        return value;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @LegacyApi
    @Deprecated
    public BoxSpacing getLegacyFont() {
        // Font and style calls are delegated to the paragraph properties, so they are shared with
        // anything else using those properties.
        return getProperties().getLegacyFont();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @LegacyApi
    @Deprecated
    public void setLegacyFont(BoxSpacing value) {
        getProperties().setLegacyFont(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @LegacyApi
    @Deprecated
    public BoxSpacing getLegacyStyle() {
        return getProperties().getLegacyStyle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @LegacyApi
    @Deprecated
    public void setLegacyStyle(BoxSpacing value) {
        getProperties().setLegacyStyle(value);
    }
}
