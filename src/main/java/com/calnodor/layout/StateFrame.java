package com.calnodor.layout;

/** The walker's state saved when it enters a nested level: the opening box, the level and its parent box. */
class StateFrame {
    private final LayoutBox node;
    private final int level;
    private final LayoutBox story;

    StateFrame(LayoutBox node, int level, LayoutBox story) {
        this.node = node;
        this.level = level;
        this.story = story;
    }

    /** The box that opened the nested level. */
    LayoutBox getNode() {
        return this.node;
    }

    int getLevel() {
        return this.level;
    }

    /** The parent box of the saved level. */
    LayoutBox getStory() {
        return this.story;
    }
}
