package com.calnodor.layout;

import app.stream.Group;

/** The listener of a plain page drawing: it notes nothing, and line elements keep no placement of their own. */
class DefaultRenderListener implements RenderListener {
    @Override
    public void register(Group root, PositionedFrame frame) {
    }

    @Override
    public void onEnter(LayoutNode2 node) {
    }

    @Override
    public void onExit(LayoutNode2 node) {
    }

    @Override
    public ElementPlacement resolve(FormFieldNode node) {
        // Every call returns a fresh empty Group, so form fields never share a placement.
        return new ElementPlacement(new Group());
    }
}
