// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion container
package com.amazon.y;

public interface m extends J, Iterable<J> {
    int size();
    boolean isEmpty();
}
