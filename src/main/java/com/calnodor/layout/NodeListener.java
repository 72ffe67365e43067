package com.calnodor.layout;

/** Told of each node copied while a range is cloned, and of the end of the cloning. */
interface NodeListener {
    /**
     * Called for each copied node, with the node in the source range and its copy.
     */
    void onReplace(ContainerNode existing, ContainerNode subst) throws Exception;

    /**
     * Called once, after the last node of the range was copied.
     */
    void onRangeDone(ElementCollection srcRange, ElementCollection destRange) throws Exception;
}
