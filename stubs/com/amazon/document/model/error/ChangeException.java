// Stand-in for the maker's book-model library: the exception thrown when a change to the model is
// refused. The other ChangeException classes extend this one.
package com.amazon.document.model.error;

public class ChangeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public ChangeException(String message) {
        super(message);
    }

    public ChangeException(String message, Throwable cause) {
        super(message, cause);
    }
}
