package com.calnodor.layout;

import app.stream.ResultValue;

import java.util.ArrayList;

/**
 * A DrawingML colour: a base colour (type 0 an RGB value, 3 no colour) and the modifiers
 * (alpha...) applied to it in order when it is resolved.
 */
class Palette
{
    private ResultValue color;
    private ArrayList<ColorModifier> modifiers = new ArrayList<>();

    Palette(ResultValue color)
    {
        this.color = color;
    }

    /** 0 for an RGB colour, 3 for no colour. */
    int getType()
    {
        // The type depends only on whether a base colour is held; the modifiers never change it.
        return color == null ? 3 : 0;
    }

    /** The base colour before modifiers; the theme and colour map choose scheme colours. */
    ResultValue getBaseColor(ColorRef theme, DataSource map)
    {
        // Theme and map are not used here, so every call gives the same base. No colour gives
        // ResultValue.EMPTY.
        return color == null ? ResultValue.EMPTY : color;
    }

    ResultValue resolve(ColorRef theme, DataSource map)
    {
        // A null theme falls back to ColorRef.DEFAULT. An empty base is returned as it is, with no
        // modifiers applied.
        ResultValue value = getBaseColor(theme != null ? theme : ColorRef.DEFAULT, map);
        if (value.isEmpty())
            return value;
        // Modifiers run in list order, each on the result of the one before, so reordering them
        // changes the colour.
        for (ColorModifier modifier : modifiers)
            value = modifier.apply(value);
        return value;
    }

    /** The colour of point index of count points: the same colour for each point. */
    ResultValue resolve(int index, int count)
    {
        return resolve(ColorRef.DEFAULT, null);
    }

    ArrayList<ColorModifier> getModifiers()
    {
        return modifiers;
    }

    Palette copy()
    {
        Palette copy = new Palette(null);
        copy.assign(this);
        return copy;
    }

    /** Takes the colour and a copy of the modifiers of the other palette. */
    void assign(Palette other)
    {
        this.color = other.color;
        // A fresh list of copied modifiers, so later changes to either palette's modifiers do not
        // reach the other; the base colour value itself is shared.
        this.modifiers = new ArrayList<>();
        for (ColorModifier modifier : other.modifiers)
            this.modifiers.add(modifier.copy());
    }

    void apply(Palette other)
    {
        assign(other);
    }

    @Override
    public boolean equals(Object o)
    {
        // Equality takes in only colour and modifiers, the same parts hashCode uses, so equal
        // palettes hash alike.
        return o instanceof Palette && ResultValue.areEqual(color, ((Palette)o).color)
                && modifiers.equals(((Palette)o).modifiers);
    }

    @Override
    public int hashCode()
    {
        return (color == null ? 0 : color.hashCode()) ^ modifiers.hashCode();
    }
}
