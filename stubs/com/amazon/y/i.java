// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion bool
package com.amazon.y;

public interface i extends J {
    boolean a();
    void a(boolean value);
    void a(Boolean value);
}
