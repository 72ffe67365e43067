package com.calnodor.layout;

/**
 * The note separator stories of the document layout (story types 12-15: LayoutManager resolves
 * them here; PositionedElement takes its separator part from them). Each is a LazyChildNode editor
 * of that kind, made on first use; its story nodes are NoteStory (StoryNode.createStory).
 */
class Numbering {
    private final DocumentLayout2 layout;
    private final LazyChildNode[] stories = new LazyChildNode[4];

    Numbering(DocumentLayout2 layout) {
        this.layout = layout;
    }

    EditorBase getStory(int kind) {
        if (kind < 12 || kind > 15) {
            throw new IllegalArgumentException("Unexpected separator story type " + kind + ".");
        }
        if (stories[kind - 12] == null) {
            stories[kind - 12] = new LazyChildNode(layout, kind);
        }
        return stories[kind - 12];
    }

    /** Makes the separator story of the kind before its section is laid out (layoutSection). */
    void prepare(DocumentLayout2 owner, int kind) {
        getStory(kind);
    }

    /** Same as getStory (PositionedElement's name). */
    EditorBase getByIndex(int kind) {
        return getStory(kind);
    }
}
