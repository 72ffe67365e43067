package com.calnodor.layout;

import app.stream.Drawable;

/**
 * Draws one DrawingML node (a shape or a group with its children) into a drawable.
 */
interface EffectRenderer
{
    Drawable render(RenderContext source) throws Exception;
}
