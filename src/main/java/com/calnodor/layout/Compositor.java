package com.calnodor.layout;

import app.stream.Group;

/**
 * Composes a shape's drawing for its blend mode. The drawing model has no blend modes, so every
 * mode draws the content over what lies below (normal blending): the content is wrapped in a
 * group of its own.
 */
class Compositor {
    private final CompositeSource source;
    private final int mode;

    Compositor(CompositeSource source, int mode) {
        this.source = source;
        this.mode = mode;
    }

    int getMode() {
        return mode;
    }

    Group compose(Group content) {
        Group composed = new Group();
        // Every mode gives the same result. The children are first copied to a list so the new
        // group does not walk content's own child list.
        composed.addAll(new java.util.ArrayList<>(content.getChildren()));
        return composed;
    }
}
