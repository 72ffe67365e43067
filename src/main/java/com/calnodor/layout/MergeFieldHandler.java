package com.calnodor.layout;

/**
 * Takes part in a mail merge walk over the copied nodes of a region: says what the walk does with
 * each field (0 update it, 1 it belongs to a nested region, 2 keep it for the region around it) and
 * is told of the walk's events (1 when a copy has been walked) and of each finished field.
 */
interface MergeFieldHandler {
    /**
     * MergeWalker sends role 1 once all fields of a copy are done.
     */
    void onEvent(int role) throws Exception;

    /**
     * MergeWalker always passes true for presentOnce.
     */
    ElementAction getAction(ContentBlock element, boolean presentOnce) throws Exception;

    void onFieldDone(ContentBlock element);
}
