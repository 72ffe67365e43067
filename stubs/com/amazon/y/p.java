// Stand-in for the shrunk (renamed) copy of the Ion library: the Ion runtime exception, one class
// with the Ion library's IonException, which callers catch
package com.amazon.y;

import com.amazon.ion.IonException;

public class p extends IonException {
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
