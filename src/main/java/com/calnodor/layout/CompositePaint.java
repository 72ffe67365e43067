package com.calnodor.layout;

import java.util.ArrayList;

/** Several colour variations applied in the order they were added. */
class CompositePaint extends Paint
{
    private final ArrayList<Paint> parts = new ArrayList<>();

    void add(Paint paint)
    {
        // Nulls are dropped here, so applyTo needs no check.
        if (paint != null)
            parts.add(paint);
    }

    @Override
    void applyTo(Palette color)
    {
        // Order matters: each variation works on the result of the one before.
        for (Paint part : parts)
            part.applyTo(color);
    }
}
