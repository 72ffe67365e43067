package com.calnodor.layout;

/**
 * A position of the layout walker: a box, the nesting level and the parent box of that level.
 * The walker keeps one frame updated in place as its current state, and saves a frame when it
 * enters a nested level (the box that opened it).
 */
class StateFrame {
    private LayoutBox node;
    private int level;
    private LayoutBox story;
    /** The editor the walked boxes are added to, when the caller names one (FieldNode2). */
    EditorBase section;

    StateFrame(LayoutBox node, int level, LayoutBox story) {
        // A new frame starts at level 0 with story null, so section starts null too.
        update(node, level, story);
    }

    void update(LayoutBox node, int level, LayoutBox story) {
        // A new level or parent box lies in another story: the editor is resolved again.
        if (level != this.level || story != this.story)
            this.section = null;
        // The same level and story keep the resolved editor even when only the box changes.
        this.node = node;
        this.level = level;
        this.story = story;
    }

    /** The box: the opener of a saved level, the previous box of the current state. */
    LayoutBox getNode() {
        return this.node;
    }

    int getLevel() {
        return this.level;
    }

    /** The parent box of the level. */
    LayoutBox getStory() {
        return this.story;
    }
}
