// Stand-in for the shrunk (renamed) copy of the Ion library: the Ion null
package com.amazon.y;

public interface w extends J {
}
