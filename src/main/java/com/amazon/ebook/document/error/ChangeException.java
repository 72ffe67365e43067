package com.amazon.ebook.document.error;

/**
 * A refused change to the book model; the same exception as
 * {@link com.amazon.document.model.error.ChangeException}.
 */
public class ChangeException extends com.amazon.document.model.error.ChangeException {

    private static final long serialVersionUID = 1L;

    /**
     * Adds no state, so callers may catch the shared base exception instead.
     */
    public ChangeException(String aMessage) {
        super(aMessage);
    }
}
