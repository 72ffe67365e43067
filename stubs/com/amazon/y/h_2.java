// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion blob
package com.amazon.y;

public interface h_2 extends J {
    byte[] a();
}
