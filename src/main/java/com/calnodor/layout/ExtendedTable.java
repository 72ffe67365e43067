package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;

/** The Word 2002+ extensions of the text (factoids, revision ids of runs): none are kept, nothing is written. */
class ExtendedTable {
    /**
     * The body is deliberately empty: the writer's position is left unchanged.
     */
    void write(FibData fib, StringCollector strings, ByteStreamWriter writer) throws IOException {
    }
}
