// Stand-in for the book SDK (native code over SQLite in the original): the KCFAccessException type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.exception;

public class KCFAccessException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    public KCFAccessException(String a0) { super(a0); }
    public KCFAccessException(String a0, Throwable a1) { super(a0, a1); }
    public KCFAccessException(Throwable a0) { super(a0); }
}
