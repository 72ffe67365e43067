/*
 * Lays out the floaters of a ContentBox node under one begin/end pair on the renderer. A null node
 * reports zero position and size, and its layout does nothing. The default bounds start at minus
 * this node's x, with the width taken from the given layout node and the height from this node.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Rect;

class ShapeLayout3 extends LayoutNode2
{
    private LayoutNode layoutNode;

    ShapeLayout3(final Part part, final LayoutNode layoutNode) {
        super(part);
        this.layoutNode = layoutNode;
    }

    @Override
    float getX() throws Exception {
        if (null == node) {
            return 0.0f;
        }
        return Codes.toPoints(node.getAscent());
    }

    @Override
    float getWidth() throws Exception {
        if (null == node) {
            return 0.0f;
        }
        return Codes.toPoints(node.getLeftMargin());
    }

    @Override
    float getY() throws Exception {
        if (null == node) {
            return 0.0f;
        }
        return Codes.toPoints(node.getDescent());
    }

    @Override
    float getHeight() throws Exception {
        if (null == node) {
            return 0.0f;
        }
        return Codes.toPoints(node.getRightMargin());
    }

    @Override
    Rect getDefaultBounds() throws Exception {
        return new Rect(-getX(), 0.0f, Codes.toPoints(layoutNode.getWidth()), getHeight());
    }

    @Override
    void layout(final Renderer renderer) throws Exception {
        if (null == node) {
            return;
        }
        final ContentBox contentBox = (ContentBox)node;
        renderer.begin(this);
        layoutFloaters(renderer, contentBox.getFloaters());
        renderer.end(this);
    }

    /**
     * Reports the content box's column mode; it casts the node, so a null node throws here.
     */
    boolean isFloating() {
        return ((ContentBox)node).isColumnMode();
    }
}
