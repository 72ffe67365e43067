package com.calnodor.layout;

/**
 * The owner link of a FrameBox (the shared Ends of its children) that also keeps the range the
 * box highlights (BorderLines.computeBorderRects). A holder: it returns what it was given.
 */
class FrameNode extends Ends {
    private final BoxRange content;

    FrameNode(Group group, BoxRange content) {
        super(group);
        // Kept as given; getContent returns the same range object.
        this.content = content;
    }

    BoxRange getContent() {
        return content;
    }
}
