package com.amazon.metrics.core;

import java.io.Writer;

/**
 * A writer that discards everything written to it; the rolling writers use it while no file is open.
 */
class NullWriter extends Writer {
    /**
     * Ignores its arguments without bounds checks; writing after close is ignored too.
     */
    @Override
    public void write(char[] cbuf, int off, int len) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
