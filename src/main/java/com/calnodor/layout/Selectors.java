package com.calnodor.layout;

/** Ranges made from the nodes that bound them. */
final class Selectors {
    private Selectors() {
    }

    /**
     * The range two nodes enclose, such as a bookmark's start and end: what lies between them,
     * the two nodes themselves left out.
     */
    static ElementCollection combine(ContainerNode start, ContainerNode end) {
        // Both ends excluded: a bookmark's start and end nodes are not in the range.
        return new ElementCollection(start, false, end, false);
    }
}
