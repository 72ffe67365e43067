package com.calnodor.layout;

import app.stream.Group;

/**
 * The renderer of one DrawingML node: a group (node type 17) draws its children with its effects
 * (ShapeEffectRenderer); a single shape is drawn by ShapeRenderer.
 */
final class RendererFactory {
    private RendererFactory() {
    }

    static EffectRenderer create(Node2 node) {
        // ContentNode nodes get the effect renderer; every other node gets a lambda that draws it
        // as a single shape.
        if (node instanceof ContentNode) {
            return new ShapeEffectRenderer(node);
        }
        return source -> {
            Group group = ShapeRenderer.renderNode(new ImageInfo(node));
            // A null result becomes an empty group, so this renderer never returns null.
            return group != null ? group : new Group();
        };
    }
}
