package com.calnodor.layout;

import app.stream.Regex;
import app.stream.RegexPattern;

/** The text range covered by one node (ContainerNode.getNodeCursor). */
public class NodeCursor3 {
    private final ContainerNode node;

    NodeCursor3(ContainerNode node) {
        this.node = node;
    }

    ContainerNode getNode() {
        return this.node;
    }

    /**
     * Finds every match of the pattern in the range's text and hands each to the callback, which
     * decides whether it is replaced (by the empty text) or skipped. Returns the number replaced.
     */
    public int find(Regex pattern, ReplaceCallback callback, boolean forward) throws Exception {
        // The pattern is rebuilt from pattern.toString(). The empty replacement deletes each match
        // the callback accepts.
        return new FindReplaceOperation(this.node, new RegexPattern(pattern.toString()), "", callback, forward).replaceAll();
    }
}
