package com.calnodor.layout;

/** The block writer of a flow writer: flush writes what it holds back (open list items, pending blocks) before a drawing is written. */
interface LayoutSink {
    /**
     * It must run before the drawing, so the blocks it holds come first in the output.
     */
    void flush() throws Exception;
}
