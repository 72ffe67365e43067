package com.calnodor.layout;

import app.stream.NodeStack;

/** The RTF content builder's stack of open nodes (the document at the bottom, the current node on top), typed. */
class ContentStack extends NodeStack {
    @Override
    public NodeList2 pop() {
        // The cast throws ClassCastException if anything other than a NodeList2 was pushed; peek
        // follows the same rule.
        return (NodeList2) super.pop();
    }

    @Override
    public NodeList2 peek() {
        return (NodeList2) super.peek();
    }
}
