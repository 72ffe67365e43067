package com.calnodor.layout;

import java.util.HashMap;

/** The drawables already made for the nodes of a drawing, by node. */
class RenderCache {
    /**
     * A raw map, so its keys and values are plain Objects with no type check.
     */
    private final HashMap drawables = new HashMap();

    HashMap getDrawables() {
        return drawables;
    }
}
