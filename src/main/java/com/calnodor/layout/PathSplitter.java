package com.calnodor.layout;

import app.stream.Polyline;

/**
 * Splits a shape path into drawable pieces. A path is drawn as one piece (no dash or compound
 * line is split off), so the group holds the path itself.
 */
class PathSplitter {
    /**
     * Always returns a new group holding only the path passed in; the context is not read.
     */
    PathGroup split(Polyline path, SplitContext context) {
        PathGroup group = new PathGroup();
        group.add(path);
        return group;
    }
}
