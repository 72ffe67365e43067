package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The effects of a shape or text (a:effectLst), in drawing order.
 */
class EffectList implements Iterable<RenderSetting>
{
    private final ArrayList<RenderSetting> effects = new ArrayList<>();

    void add(RenderSetting effect)
    {
        effects.add(effect);
    }

    int getCount()
    {
        return effects.size();
    }

    /** The first effect of the type (5 glow, 6 outer shadow, 7 reflection...), or null. */
    RenderSetting getByType(int type)
    {
        // First match wins, so a second effect of the same type is never returned.
        for (RenderSetting effect : effects)
        {
            if (effect.getType() == type)
                return effect;
        }
        return null;
    }

    /**
     * Built from each effect's deepClone, in the same order.
     */
    EffectList copy()
    {
        EffectList copy = new EffectList();
        for (RenderSetting effect : effects)
            copy.add(effect.deepClone());
        return copy;
    }

    @Override
    public Iterator<RenderSetting> iterator()
    {
        // The list's own iterator: adding effects while iterating throws
        // ConcurrentModificationException.
        return effects.iterator();
    }
}
