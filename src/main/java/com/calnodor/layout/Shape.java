package com.calnodor.layout;

/**
 * The listener of a drawing object (Node2.setListener): it is attached to the node, becomes its
 * style store, gets every attribute the node sets, and is copied along with the node.
 */
interface Shape extends StyleStore {
    void attach(Node2 owner);

    Shape copy(boolean linked, CloneContext2 scope) throws Exception;

    void setAttribute(int key, Object value);

    int getShapeType();
}
