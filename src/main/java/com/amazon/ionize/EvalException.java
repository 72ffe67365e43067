package com.amazon.ionize;

/**
 * A failure while expanding, compiling or evaluating a script.
 */
public class EvalException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Checked, so callers must handle or declare it.
     */
    public EvalException(String message) {
        super(message);
    }

    public EvalException(String message, Throwable cause) {
        super(message, cause);
    }
}
