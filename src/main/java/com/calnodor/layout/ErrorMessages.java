package com.calnodor.layout;

/**
 * A toggle value of a run attribute (bold 60, bold complex script 250, complex script 268...): the
 * opposite of what the paragraph's style gives the attribute, as a DOC toggle operand 0x81 means.
 * Readers of the attribute resolve it against the style (ListLabelProperties).
 * ERROR_BORDER marks the text of a field error ("Main Document Only."), SYMBOL the complex-script
 * parts of a split run.
 */
final class ErrorMessages {
    /**
     * The constructor is private, so these two are the only instances and can be compared by
     * reference.
     */
    static final ErrorMessages ERROR_BORDER = new ErrorMessages();
    static final ErrorMessages SYMBOL = new ErrorMessages();

    private ErrorMessages() {
    }

    /** The attribute's value under the style: on where the style leaves it off, and off where the style sets it. */
    Object resolve(RuleItem style, int key) {
        Object value = style != null ? style.resolve(key, false) : null;
        return Boolean.valueOf(!Boolean.TRUE.equals(value));
    }
}
