package com.calnodor.layout;

import app.stream.UncheckedWrapper;
import java.io.UncheckedIOException;

/**
 * Turns a load failure into the exception the caller sees: a checked failure that a reader had to
 * rethrow unchecked is unwrapped to its cause; everything else leaves as it is.
 */
final class ExceptionTranslator {
    private ExceptionTranslator() {
    }

    /**
     * Only a cause that is an Exception is unwrapped. A wrapper whose cause is an Error or null is
     * returned unchanged.
     */
    static Exception translate(Exception e) {
        Throwable cause = e.getCause();
        if ((e instanceof UncheckedWrapper || e instanceof UncheckedIOException) && cause instanceof Exception) {
            return (Exception) cause;
        }
        return e;
    }
}
