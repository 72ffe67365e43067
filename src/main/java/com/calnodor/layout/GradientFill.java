package com.calnodor.layout;

import app.stream.Result;
import app.stream.ResultValue;

import java.util.ArrayList;

/**
 * A gradient fill (a:gradFill, type 1): its stops and the way the colours run. It is drawn from
 * the first stop's colour to the last one's across the bounds of the filled figure.
 */
class GradientFill extends Fill
{
    private final ArrayList<GradientSource> stops = new ArrayList<>();
    private GradientShade shadePath;
    private int flip;
    /**
     * The gradient turns with the shape unless it is set otherwise.
     */
    private boolean rotateWithShape = true;
    private RelativeRect tileRect = new RelativeRect();

    /** The tiling flip of the gradient (DmlEnums.flipToString, 0 none). */
    int getFlip()
    {
        return flip;
    }

    void setFlip(int flip)
    {
        this.flip = flip;
    }

    boolean getRotateWithShape()
    {
        return rotateWithShape;
    }

    void setRotateWithShape(boolean rotateWithShape)
    {
        this.rotateWithShape = rotateWithShape;
    }

    /** The rectangle a tiled gradient fills (a:tileRect), the whole shape by default. */
    RelativeRect getTileRect()
    {
        return tileRect;
    }

    void setTileRect(RelativeRect tileRect)
    {
        this.tileRect = tileRect;
    }

    ArrayList<GradientSource> getStops()
    {
        return stops;
    }

    GradientShade getShadePath()
    {
        return shadePath;
    }

    @Override
    Result resolveFill(SeriesFormatter source) throws Exception
    {
        // With no stops there is nothing to draw, so the result is empty.
        if (stops.isEmpty())
            return Result.empty();
        ResultValue first = stops.get(0).getColor().resolve(source.getColorScheme(), source.getColorMap());
        // Only the first and last stop colours reach the graphics fill; the stops between play no
        // part here.
        ResultValue last = stops.get(stops.size() - 1).getColor().resolve(source.getColorScheme(), source.getColorMap());
        graphics.GradientFill fill = new graphics.GradientFill(source.getPath(), first, last);
        // Without bounds the graphics fill keeps its own default.
        if (source.getBounds() != null)
            fill.setBounds(source.getBounds());
        return fill;
    }

    @Override
    Fill duplicate()
    {
        GradientFill copy = new GradientFill();
        for (GradientSource stop : stops)
            copy.stops.add(new GradientSource(stop.getColor().copy(), stop.getAngle()));
        // shadePath and tileRect are shared with the original, not copied.
        copy.shadePath = shadePath;
        copy.flip = flip;
        copy.rotateWithShape = rotateWithShape;
        copy.tileRect = tileRect;
        return copy;
    }

    /** The colour of the first stop. */
    @Override
    ResultValue computeColor(SeriesFormatter source) throws Exception
    {
        return stops.isEmpty() ? ResultValue.EMPTY : stops.get(0).getColor().resolve(source.getColorScheme(), source.getColorMap());
    }

    @Override
    int getFillType()
    {
        return 1;
    }

    /** Same as getRotateWithShape. */
    boolean isRotatedWithShape()
    {
        return rotateWithShape;
    }

    /** Same as getTileRect. */
    RelativeRect getFillRect()
    {
        return tileRect;
    }

    /** Same as getShadePath: how the colours run (linear or along a path). */
    GradientShade getShade()
    {
        return shadePath;
    }

    /** The gradient as the VML properties take it: the stops, no preset name. */
    Gradient getGradient()
    {
        // Shares the live stops list, so later changes to the stops show in this Gradient.
        return new Gradient(stops, null);
    }
}
