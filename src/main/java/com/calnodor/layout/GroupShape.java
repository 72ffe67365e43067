package com.calnodor.layout;

/** The listener of a DrawingML group (grpSp): its fill, effects and the text body it may carry. */
abstract class GroupShape extends FilledShape {
    /**
     * Null until setTextBody is called, and getTextBody returns that null.
     */
    private TextBody textBody;

    public TextBody getTextBody() {
        return textBody;
    }

    void setTextBody(TextBody textBody) {
        this.textBody = textBody;
    }
}
