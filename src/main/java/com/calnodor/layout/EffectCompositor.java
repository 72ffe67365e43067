package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;

/**
 * Adds the effects of a list to a group of paths: the glow and the shadow beneath it (the shadow
 * over the glow) and the reflection beneath everything.
 */
final class EffectCompositor
{
    private EffectCompositor()
    {
    }

    /**
     * Draw order, bottom to top: reflection, glow, shadow, content. Only the first effect of each
     * type counts, and a list with none of them gives a group holding just the content.
     */
    static Drawable apply(EffectList effects, Group content, RenderContext context, int mode) throws Exception
    {
        Group result = new Group();
        GlowEffect glow = (GlowEffect)effects.getByType(5);
        if (glow != null)
            result.add(context.getEffectRenderer().renderGlow(content, glow, context.getTarget()));
        OuterShadowEffect shadow = (OuterShadowEffect)effects.getByType(6);
        if (shadow != null)
            result.add(context.getEffectRenderer().renderShadow(content, shadow, context.getTarget()));
        result.add(content);
        ReflectionEffect reflection = (ReflectionEffect)effects.getByType(7);
        // Inserted at index 0 after everything else is added, so it lies under the glow as well.
        if (reflection != null)
            result.insert(0, new ReflectionRenderer(reflection, context, mode).render(content));
        return result;
    }
}
