// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion sequence
package com.amazon.y;

import java.util.ListIterator;

public interface z extends m {
    /** The child at the index. */
    J b(int index);
    /** Adds a child at the end. */
    boolean b(J child);
    ListIterator<J> listIterator();
}
