package com.calnodor.layout;

/** Node operations the package readers share. */
final class Shared {
    private Shared() {
    }

    /**
     * Inserts copies of the sibling nodes from the range's start to its end before the target,
     * made by the copier (an imported chunk's body replacing its placeholder). The listener and the
     * two flags are not used by the one caller's call (null, false, false).
     */
    static void insertRange(NodeRange range, ContainerNode target, DocumentCopier copier, Object listener,
            boolean keepSourceFormatting, boolean insertAfter) throws Exception {
        NodeList2 parent = target.getParentNode();
        // The end node is copied too. If the end never comes up among the start's following
        // siblings, every sibling from the start onward is copied.
        for (ContainerNode node = range.getStart(); node != null; node = node.getNextSibling()) {
            // Each copy goes in just before the target, so the copies keep their source order.
            parent.insertBefore(copier.copyNode(node, true), target);
            if (node == range.getEnd()) {
                break;
            }
        }
    }
}
