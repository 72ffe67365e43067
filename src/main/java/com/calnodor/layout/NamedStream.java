package com.calnodor.layout;

import app.stream.MemoryStream;

/** One file of an ODF package being written (content.xml, styles.xml, Pictures/...), kept in memory. */
class NamedStream extends MemoryStream {
    private final String name;

    NamedStream(String name) {
        // The name is fixed; the data lives in the inherited memory stream.
        this.name = name;
    }

    String getName() {
        return this.name;
    }
}
