package com.calnodor.layout;

/**
 * Decides, while a range of nodes is copied (NodeCursor2), what becomes of each copy: the copy as
 * it is, a changed copy, or null to leave the node out.
 */
interface NodeFilter {
    /**
     * source is the node being copied. copy is the result so far, which in a NodeFilterList is the
     * previous filter's output.
     */
    ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) throws Exception;
}
