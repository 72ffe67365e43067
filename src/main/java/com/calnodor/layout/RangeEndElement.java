package com.calnodor.layout;

/**
 * End of a tracked move range (move-from type 14, move-to type 16), paired with its
 * RangeStartElement by the revision id.
 */
abstract class RangeEndElement extends ContainerNode {
    private final int id;

    RangeEndElement(DocumentBase document, int id) {
        super(document);
        this.id = id;
    }

    /** The node type, 14 or 16. */
    public abstract int getType();

    @Override
    public int getNodeType() {
        return getType();
    }

    /** The range end of the document with this id (the end of the range a range start opens), or null. */
    static RangeEndElement findEnd(DocumentBase document, int id) {
        // Searches the whole document tree, depth first, in document order. The first match wins
        // if ids repeat.
        return findEnd((ContainerNode) document, id);
    }

    /**
     * Matches on id alone, whether the end is move-from or move-to. Only NodeList2 nodes are
     * searched below.
     */
    private static RangeEndElement findEnd(ContainerNode node, int id) {
        if (node instanceof RangeEndElement && ((RangeEndElement) node).getId() == id) {
            return (RangeEndElement) node;
        }
        if (node instanceof NodeList2) {
            for (ContainerNode child = ((NodeList2) node).getFirstChild(); child != null; child = child.getNextSibling()) {
                RangeEndElement found = findEnd(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    int getId() {
        return this.id;
    }
}
