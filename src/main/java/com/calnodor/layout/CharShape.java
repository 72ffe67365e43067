/*
 * Holds one character as a node of type 26, hands it to visitors through visitCharShape, and keeps
 * its insert and delete revisions on the properties object that getProperties returns.
 */
package com.calnodor.layout;

/**
 * A node holding a single character.
 */
public class CharShape extends NoteBlock
        implements Annotatable {
    /**
     * Character of this node.
     */
    private String value;

    CharShape(DocumentBase doc, char original, ParagraphProperties container){
        super(doc, container);
        // The char is kept as a one-character String, which getText returns as is.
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
    public boolean accept(Visitor v) throws Exception {
        // The visitor's result is returned only after it goes through handleVisitResult.
        return handleVisitResult(v.visitCharShape(this));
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
    public RevisionInfo getInsertRevision() {
        // The node stores no revision itself, so these getters and setters read and write the
        // shared properties object.
        return getProperties().getInsertRevision();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @LegacyApi
    @Deprecated
    public void setInsertRevision(RevisionInfo value) {
        getProperties().setInsertRevision(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @LegacyApi
    @Deprecated
    public RevisionInfo getDeleteRevision() {
        return getProperties().getDeleteRevision();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @LegacyApi
    @Deprecated
    public void setDeleteRevision(RevisionInfo value) {
        getProperties().setDeleteRevision(value);
    }
}
