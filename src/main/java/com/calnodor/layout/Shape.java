package com.calnodor.layout;

/**
 * The listener of a drawing object (Node2.setListener): it is attached to the node, becomes its
 * style store, gets every attribute the node sets, and is copied along with the node.
 */
interface Shape extends StyleStore {
    void attach(Node2 owner);

    /**
     * The copy becomes the listener of the copied node.
     */
    Shape copy(boolean linked, CloneContext2 scope) throws Exception;

    void setAttribute(int key, Object value);

    int getShapeType();

    /** Same as getShapeType. */
    default int getKind() {
        // Any override of getShapeType changes getKind as well.
        return getShapeType();
    }

    /** The DrawingML non-visual properties (nvSpPr...), null for an object kept as VML only. */
    default NonVisualInfo getNonVisualInfo() {
        // Callers must allow for null: every object that does not override this gets it.
        return null;
    }

    /** The node the object's node stands in (a group or canvas, node type 17 or 18), null when not known. */
    default ContainerNode getContainer() {
        return null;
    }
}
