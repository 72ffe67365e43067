package com.calnodor.layout;

/** Receives an HTML element to convert (the table layout hands each cell's element back to the reader). */
interface NodeHandler {
    /**
     * Exceptions from the conversion are not caught here. They go to whoever handed the element
     * over.
     */
    void handleNode(Element3 element) throws Exception;
}
