package com.calnodor.layout;

import java.util.Collections;

/** The fields under a node, in document order. */
final class FieldFinder {
    private FieldFinder() {
    }

    static Iterable<ContentBlock> findFields(ContainerNode owner) throws Exception {
        // An owner that is not a NodeList2 gives no fields.
        if (owner instanceof NodeList2) {
            return new NodeIterable<ContentBlock>((NodeList2) owner, 5, true);
        }
        return Collections.emptyList();
    }
}
