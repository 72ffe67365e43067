package com.calnodor.layout;

/**
 * The border edges of a paragraph or picture by side index (0 bottom, 1 left, 2 right, 3 top, 4
 * between, as the callers read them); an unset side is an empty edge.
 */
class BorderSet {
    /**
     * Slots are made on first use; an index outside 0-5 throws ArrayIndexOutOfBoundsException.
     */
    private final Edge[] sides = new Edge[6];

    Edge get(int side) {
        // The new empty edge is stored, so later calls return the same edge and changes to it are
        // kept.
        if (sides[side] == null) {
            sides[side] = new Edge();
        }
        return sides[side];
    }

    /** Same as get. */
    Edge getSide(int side) {
        return get(side);
    }

    void set(int side, Edge edge) {
        sides[side] = edge;
    }
}
