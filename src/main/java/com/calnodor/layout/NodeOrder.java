package com.calnodor.layout;

/**
 * The sibling order of layout parts.
 */
final class NodeOrder {
    private NodeOrder() {
    }

    /** True when b follows a in sibling order (or is a), or b is null (the end). */
    static boolean precedes(Part a, Part b) {
        // Walks forward from a only, so a b that comes before a gives false unless b is null. A
        // null a never enters the loop.
        for (Part p = a; p != null; p = p.getNextSibling()) {
            if (p == b) {
                return true;
            }
        }
        return b == null;
    }
}
