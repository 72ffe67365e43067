// Stand-in for the shrunk (renamed) copy of the Ion library: the Ion runtime exception
package com.amazon.y;

public class p extends RuntimeException {
    public p(String message) {
        super(message);
    }

    public p(Throwable cause) {
        super(cause);
    }

    public p(String message, Throwable cause) {
        super(message, cause);
    }
}
