package com.calnodor.layout;

/** The nodes and ranges a reader has met, by the ids that later parts of the file refer to. */
interface NodeLookup {
    void registerNamed(String id, Node2 node);

    /**
     * Looks up what registerNamed stored under the same id.
     */
    Node2 getNode(String id);

    void registerRange(String key, AttributeMap range);

    AttributeMap findRange(String key);
}
