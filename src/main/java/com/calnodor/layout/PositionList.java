package com.calnodor.layout;

/** CPs of a DOC text where something starts or ends (bookmarks, comment ranges...), in order, each with an optional name. */
class PositionList {
    static final PositionList EMPTY = new PositionList(new int[0], new String[0]);

    final int[] positions;
    /**
     * names[i] goes with positions[i], so names must be at least as long.
     */
    final String[] names;

    PositionList(int[] positions, String[] names) {
        this.positions = positions;
        this.names = names;
    }
}
