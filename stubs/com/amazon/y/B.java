// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion string
package com.amazon.y;

public interface B extends J {
    String a();
    void b(String value);
}
