package com.calnodor.layout;

/** A reference to another effect (a:effect/@ref, effect type 4), such as one of the theme's effect styles. */
class LinkedEffect extends RenderSetting
{
    private String target;

    LinkedEffect(String target)
    {
        this.target = target;
    }

    @Override
    int getType()
    {
        // Type 4 marks a reference to another effect.
        return 4;
    }

    String getTarget()
    {
        return target;
    }
}
