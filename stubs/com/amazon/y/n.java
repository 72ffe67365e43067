// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion datagram
package com.amazon.y;

public interface n extends J, com.amazon.ion.IonDatagram {
    /** Adds a top-level value. */
    boolean b(J child);
    int size();
}
