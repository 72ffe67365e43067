// Stand-in for the shrunk (renamed) copy of the Ion library: the Ion system
package com.amazon.y;

import java.io.InputStream;
import java.util.Iterator;

public interface E extends ab {
    /** Reads the Ion text of the stream, value by value. */
    Iterator<J> a(InputStream in);
    /** A deep copy of the value, not contained. */
    J c(J value);
    /** The single value of the Ion text, or a datagram when it holds several. */
    J c(byte[] data);
    /** The single value of the Ion text, or a datagram when it holds several. */
    J c(String text);
    /** A bool of the given value. */
    i a(boolean value);
    B e(String value);
    D f(String value);
    s o();
    C u();
    n f();
    A g();
    /** A symbol table of the given symbols. */
    T a(String name, int version, java.util.List<String> symbols);
}
