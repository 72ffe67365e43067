// Stand-in for the book SDK (native code over SQLite in the original): the SdkException type, written from its callers.
// Its values live in the shared KafNode record, so the book it belongs to can be saved and opened again.
package com.amazon.kaf.errors;

public class SdkException extends com.amazon.kaf.error.SdkException {
    private static final long serialVersionUID = 1L;
    public SdkException(String a0) { super(a0); }
    public SdkException(String a0, Throwable a1) { super(a0, a1); }
    public SdkException(Throwable a0) { super(a0); }
}
