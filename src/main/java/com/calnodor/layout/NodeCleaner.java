/*
 * Filters nodes during a range copy. transform returns null for a copy that should be dropped, and
 * otherwise returns the copy after recursively removing its droppable children. A node is dropped
 * when its type is one of six listed types, or when it is a bookmark boundary whose outermost
 * enclosing boundary is not in default mode.
 */
package com.calnodor.layout;

class NodeCleaner implements NodeFilter {
    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean recursive, CloneContext2 ctx) {
        return cleanNode(copy, recursive);
    }

    private static ContainerNode cleanNode(ContainerNode node, boolean recursive) {
        if (isRemovable(node)) {
            return null;
        }
        if (recursive && (node.isComposite())) {
            ContainerNode next = null;
            for (ContainerNode child = ((NodeList2) node).getFirstChild(); child != null; child = next) {
                // The next sibling is read before the recursive call so the loop can go on after
                // child is removed.
                next = child.getNextSibling();
                ContainerNode cleaned = cleanNode(child, true);
                if (cleaned == null) {
                    child.remove();
                }
            }
        }
        return node;
    }

    private static boolean isRemovable(ContainerNode node) {
        if (isDroppableType(node.getNodeType())) {
            return true;
        }
        if (NodeUtil3.isBookmarkBoundary(node)) {
            // Climb to the outermost enclosing boundary node.
            ContainerNode top = node;
            while ((top.getParentNode() != null) && (NodeUtil3.isBookmarkBoundary(top.getParentNode()))) {
                top = top.getParentNode();
            }
            return !((Node2) top).isDefaultMode();
        }
        return false;
    }

    // Node types that are never carried over into a copied range.
    private static boolean isDroppableType(int type) {
        switch (type) {
        case 11:
        case 12:
        case 19:
        case 20:
        case 31:
        case 32:
            return true;
        }
        return false;
    }
}
