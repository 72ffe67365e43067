package com.calnodor.layout;

/**
 * A tab stop of a paragraph: its position in twips, its alignment (0 left, 1 center, 2 right,
 * 3 decimal, 4 bar, 6 list...) and its leader (0 none, 1 dots...).
 */
class TabBuilder {
    private int position;
    private int alignment;
    private int leader;

    /**
     * A new stop sits at 0 twips, left aligned (0), with no leader (0).
     */
    TabBuilder() {
    }

    /**
     * The position is in twips, 1440 to the inch: 720 is half an inch.
     */
    TabBuilder(int position, int alignment, int leader) {
        this.position = position;
        this.alignment = alignment;
        this.leader = leader;
    }

    int getPosition() {
        return this.position;
    }

    void setPosition(int position) {
        this.position = position;
    }

    int getAlignment() {
        return this.alignment;
    }

    void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    int getLeader() {
        return this.leader;
    }

    void setLeader(int leader) {
        this.leader = leader;
    }

    /** A cleared stop (alignment 7, "clear"): it removes an inherited stop and lays out as none. */
    boolean isEmpty() {
        return this.alignment == 7;
    }

    /** The list tab (alignment 6): the stop a list label's hanging indent uses. */
    boolean hasIndex() {
        return this.alignment == 6;
    }

    /** The tab stop itself (the list keeps the objects it is given). */
    TabBuilder toTabBuilder() {
        return this;
    }
}
