// Stand-in for the Ion library: a failure to read Ion data
package com.amazon.ion;

public class IonException extends RuntimeException {
    public IonException(String message) {
        super(message);
    }

    public IonException(Throwable cause) {
        super(cause);
    }

    public IonException(String message, Throwable cause) {
        super(message, cause);
    }
}
