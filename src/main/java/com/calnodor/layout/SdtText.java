package com.calnodor.layout;

/** A rich text (11) or plain text (12) tag; it may allow several lines. */
class SdtText extends SdtType {
    /**
     * False until set; only the kind is fixed at construction.
     */
    private boolean multiline;

    SdtText(boolean richText) {
        // Rich text is kind 11, plain text kind 12.
        super(richText ? 11 : 12);
    }

    boolean isMultiline() {
        return this.multiline;
    }

    void setMultiline(boolean multiline) {
        this.multiline = multiline;
    }
}
