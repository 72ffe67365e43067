package com.calnodor.layout;

/** A copy filter that only takes note of each copied node and its original, keeping the copy. */
interface NodeCopyListener extends NodeFilter {
    void collect(ContainerNode copy, ContainerNode original) throws Exception;

    @Override
    default ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) throws Exception {
        // Always returns the copy unchanged, so this filter never drops a node, and the next
        // filter in a NodeFilterList still sees it.
        collect(copy, source);
        return copy;
    }
}
