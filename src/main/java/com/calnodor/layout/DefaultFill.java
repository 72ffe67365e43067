package com.calnodor.layout;

import app.stream.Result;
import app.stream.ResultValue;
import app.stream.SolidResult;

/**
 * The fill a shape takes from its style (type 6): the colour of the style's fill reference, or
 * nothing when the style refers to no fill.
 */
class DefaultFill extends Fill
{
    @Override
    Result resolveFill(SeriesFormatter source) throws Exception
    {
        ResultValue color = computeColor(source);
        return color.isEmpty() ? Result.empty() : new SolidResult(color);
    }

    @Override
    Fill duplicate()
    {
        // The fill holds no state, so a duplicate is simply a new instance.
        return new DefaultFill();
    }

    @Override
    ResultValue computeColor(SeriesFormatter source) throws Exception
    {
        DataSource style = source.getColorMap();
        // A missing style, fill reference or colour gives the empty colour, which resolveFill
        // turns into no fill instead of a solid one.
        if (style == null || style.getFillReference() == null || style.getFillReference().getColor() == null)
            return ResultValue.EMPTY;
        // The colour is resolved against the source's scheme, with the style passed along.
        return style.getFillReference().getColor().resolve(source.getColorScheme(), style);
    }

    @Override
    int getFillType()
    {
        return 6;
    }
}
