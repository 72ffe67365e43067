// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion symbol
package com.amazon.y;

public interface D extends J {
    String a();
    void b(String value);
}
