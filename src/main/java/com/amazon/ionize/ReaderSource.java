package com.amazon.ionize;

import java.io.IOException;

import com.amazon.data.ValueReader;

/**
 * A source of Ion values to read.
 */
abstract class ReaderSource {
    /**
     * Gives no source info unless a subclass overrides it.
     */
    SourceInfo sourceInfo() {
        return null;
    }

    abstract ValueReader read(Evaluator ctx) throws IOException;
}
