package com.calnodor.layout;

/** The non-visual properties of a content part (cNvContentPartPr): whether it is a comment (the schema's default), and its locks. */
class ContentPartProps extends NonVisualHolder {
    /**
     * Starts true, the schema's default, so a part read without the attribute counts as a comment.
     */
    private boolean comment = true;

    @Override
    int getHolderType() {
        return 5;
    }

    boolean isComment() {
        return comment;
    }

    void setComment(boolean comment) {
        this.comment = comment;
    }
}
