// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion symbol table
package com.amazon.y;

import java.util.Iterator;

public interface T {
    /** The declared symbol names, in order. */
    Iterator<String> n();
    /** The id of the symbol, or -1. */
    int c(String name);
}
