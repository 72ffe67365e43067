// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion writer
package com.amazon.y;

import java.io.IOException;

public interface K extends java.io.Closeable {
    /** Writes one top-level value. */
    void a(J value);
    void close() throws IOException;
}
