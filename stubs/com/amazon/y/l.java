// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion clob
package com.amazon.y;

public interface l extends J {
    byte[] a();
}
