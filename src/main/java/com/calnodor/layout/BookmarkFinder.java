package com.calnodor.layout;

/** Finds the start (node type 9) and end (type 10) of a bookmark by its name, case aside. */
final class BookmarkFinder {
    private BookmarkFinder() {
    }

    static NamedShapeOption findStart(NodeList2 root, String name) {
        for (Object node : root.listNodes(9, true)) {
            // Every type-9 node must be a NamedShapeOption or the cast fails; the first match
            // listed is returned.
            if (((NamedShapeOption) node).getName().equalsIgnoreCase(name)) {
                return (NamedShapeOption) node;
            }
        }
        return null;
    }

    /** The end of the bookmark in the tree of the node; null when the node holds no children. */
    static NamedFieldNode findEnd(ContainerNode root, String name) {
        // Only a NodeList2 can be searched; any other container gives null.
        if (!(root instanceof NodeList2)) {
            return null;
        }
        for (Object node : ((NodeList2) root).listNodes(10, true)) {
            // Names that differ only in case find the same end.
            if (((NamedFieldNode) node).getName().equalsIgnoreCase(name)) {
                return (NamedFieldNode) node;
            }
        }
        return null;
    }

    /** The bookmark of the name in the field's document, or null (looked up by the update's FieldIndex). */
    static BookmarkRange find(ContentBlock field, String name) throws Exception {
        return field.getUpdateContext().findBookmark(field.getDocument(), name);
    }
}
