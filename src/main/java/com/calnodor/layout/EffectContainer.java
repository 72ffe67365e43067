package com.calnodor.layout;

/**
 * A group of effects applied together (a:cont, effect type 0). (CompositeEffect, the name the
 * effect writer uses, is the office-math layout box.)
 */
class EffectContainer extends RenderSetting
{
    private final EffectList content = new EffectList();

    @Override
    int getType()
    {
        // The type number getByType matches for a container.
        return 0;
    }

    EffectList getContent()
    {
        return content;
    }
}
