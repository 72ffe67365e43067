package com.calnodor.layout;

import app.stream.Group;
import app.stream.Matrix;

/**
 * Draws a reflection: the content mirrored about its baseline (y = 0) and moved down by the
 * reflection's distance.
 */
class ReflectionRenderer
{
    private final ReflectionEffect effect;

    ReflectionRenderer(ReflectionEffect effect, RenderContext context, int mode)
    {
        this.effect = effect;
    }

    Group render(Group content)
    {
        Group mirror = new Group();
        mirror.add(content);
        // y becomes -y + distance: a point at y = 5 with distance 2 lands at -3.
        mirror.setTransform(new Matrix(1, 0, 0, -1, 0, (float)effect.getDistance()));
        return mirror;
    }
}
