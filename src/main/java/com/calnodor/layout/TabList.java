package com.calnodor.layout;

/**
 * The east Asian layout of a run as RunPropertyReader reads it (its children id, vert,
 * vert-compress, combine and combine-brackets, under the names the reader calls): the id that
 * joins the runs, vertical text, compressed vertical text, two lines in one and the brackets
 * around them.
 */
class TabList {
    private int id;
    private int position;
    private int type;
    private int width;
    private int leader;

    /** The id (decimal) joining the runs of one layout. */
    void addTab(int value) {
        // The id replaces any earlier one rather than adding to a list, so only the last call
        // counts.
        id = value;
    }

    int getId() {
        return id;
    }

    /** Vertical text (1 on). */
    void setPosition(int value) {
        position = value;
    }

    int getPosition() {
        return position;
    }

    /** Compressed vertical text (1 on). */
    void setType(int value) {
        type = value;
    }

    int getType() {
        return type;
    }

    /** Two lines in one (1 on). */
    void setWidth(int value) {
        width = value;
    }

    int getWidth() {
        return width;
    }

    /** The brackets around combined lines. */
    void setLeader(int value) {
        leader = value;
    }

    int getLeader() {
        return leader;
    }
}
