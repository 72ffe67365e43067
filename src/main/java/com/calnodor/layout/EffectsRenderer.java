/*
 * Wraps a node's drawn content with its effect list by passing it to EffectCompositor as a group;
 * without an effect list the content is returned unchanged.
 */
package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.GroupNode;

/** Adds a node's effect list (glow, shadow, reflection) to its drawn content (EffectCompositor). */
final class EffectsRenderer {
    private EffectsRenderer() {
    }

    static Drawable apply(EffectList effects, GroupNode content, ThemeContext context) throws Exception {
        if (effects == null) {
            return content;
        }
        // A Group is used as is; any other content becomes the only child of a new group.
        Group group;
        if (content instanceof Group) {
            group = (Group) content;
        } else {
            group = new Group();
            group.add(content);
        }
        // A context that is not a RenderContext is replaced by a new RenderContext built with
        // null.
        RenderContext renderContext = context instanceof RenderContext ? (RenderContext) context : new RenderContext(null);
        return EffectCompositor.apply(effects, group, renderContext, 0);
    }
}
