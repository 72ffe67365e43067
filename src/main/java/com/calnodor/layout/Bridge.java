package com.calnodor.layout;

/** The kind of a node that an image (ImageNode) lays out; the image reports it as its own. */
interface Bridge {
    /**
     * Callers must handle the checked Exception.
     */
    int getKind() throws Exception;
}
