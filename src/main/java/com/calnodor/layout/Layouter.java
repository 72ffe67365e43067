package com.calnodor.layout;

/** Lays out the text of a shape tree before it is drawn (the document hands one out, or none). */
interface Layouter {
    /**
     * The whole tree under root must be laid out before it is drawn.
     */
    void layout(Node2 root) throws Exception;
}
