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

    int getId() {
        return this.id;
    }
}
