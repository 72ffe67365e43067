package com.calnodor.layout;

import app.stream.Group;

/** Told about a page drawing as it is made: its root group, and each layout node entered and left. */
interface RenderListener extends StyleResolver {
    /**
     * Hands over the page's root group and its positioned frame.
     */
    void register(Group root, PositionedFrame frame);

    void onEnter(LayoutNode2 node);

    void onExit(LayoutNode2 node);
}
