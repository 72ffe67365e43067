package com.calnodor.layout;

import java.util.HashMap;

/**
 * Base of the mark spans of a line (field marks, comment anchors, note reference markers): a
 * layout box with a box kind, a mark type, the part of a field it stands for, a linked mark
 * and the story it belongs to. copy and relinkFrom go through deepClone and linkCloned, which the
 * marks override.
 */
abstract class MarkBase extends LayoutBox {

    private StoryNode story;

    private LayoutBox next;

    /**
     * The box kind this span reports from isTopLevelFlow: 0 for a mark without content, 9217 for
     * a note reference marker.
     */
    private final int kind;

    MarkBase(int kind) {
        this.kind = kind;
    }

    @Override
    int isTopLevelFlow() {
        return kind;
    }

    /**
     * The mark type: 1 for field marks and note reference markers, 0 for the others.
     */
    int getType() {
        return 0;
    }

    boolean isTerminal() {
        return false;
    }

    int getKind() {
        return 0;
    }

    /**
     * 2 for the start of a field, 1 for its separator, 3 for its end; 0 for a mark that is no
     * field part.
     */
    int getFieldPart() throws Exception {
        return 0;
    }

    /**
     * The kind of marker the mark is: 1 a reference (a field's separator), 2 a start, 3 an end.
     * A bookmark mark tells start from end through getBorderTop; field and comment marks override
     * this with their field part.
     */
    int getMarkerKind() {
        // The base reuses getBorderTop as the marker kind.
        return getBorderTop();
    }

    String getMarkerText() throws Exception {
        return "";
    }

    void update(int scope) throws Exception {
    }

    int getDataType() {
        return 0;
    }

    StoryNode getStory() {
        return story;
    }

    void setStory(StoryNode story) {
        this.story = story;
    }

    /** The parts of the note story this mark heads, from its start to its end. */
    @Override
    StoryRange getRange() {
        // Null while no story is set; otherwise a new range from the story's current start and end
        // on every call.
        return story == null ? null : new StoryRange(story.getStart(), story.getEnd());
    }

    LayoutBox getNext() {
        return next;
    }

    void setNext(LayoutBox next) {
        this.next = next;
    }

    @Override
    LayoutBox copy(LayoutBox target) throws Exception {
        // Routed through deepClone so that subclasses override the hook rather than copy itself.
        return deepClone(target);
    }

    LayoutBox deepClone(LayoutBox target) throws Exception {
        // super.copy, not copy: calling copy here would loop straight back into deepClone.
        return super.copy(target);
    }

    @Override
    void relinkFrom(HashMap map, LayoutBox other) {
        // Routed through linkCloned, the hook the marks override.
        linkCloned(map, other);
    }

    void linkCloned(HashMap map, LayoutBox other) {
        // super.relinkFrom, not relinkFrom, for the same reason: this must not recurse.
        super.relinkFrom(map, other);
    }
}
