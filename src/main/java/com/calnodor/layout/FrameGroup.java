package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/** Frames that stand together (Visitor.writeFrameGroup); none are made by the document model yet. */
class FrameGroup {
    private final List<Frame> frames = new ArrayList<Frame>();

    /**
     * The live list, not a copy; frames added to it belong to the group.
     */
    List<Frame> getFrames() {
        return this.frames;
    }
}
