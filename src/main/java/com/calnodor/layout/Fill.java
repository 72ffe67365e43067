/*
 * Gives one colour, opacity and gradient interface over several kinds of fill. It switches on the
 * integer from getFillType and casts this to the matching subclass: type 0 is a BlipFill, 1 a
 * GradientFill, 4 a DualSourceResolver and 5 a ColorFill. Type 6 reads its foreground colour from
 * the owning shape's style reference. Private switch accessors reach the foreground and background
 * paints. Colours resolve against the theme of the AutoShape set with setHolder, so the colour
 * getters dereference holder whenever a paint exists. Writing a type 6 foreground replaces the
 * owner's fill with a new ColorFill.
 */
package com.calnodor.layout;

import app.stream.ListUtil;
import app.stream.TypeUtil;

import java.util.ArrayList;

abstract class Fill implements FillProperties
{
    /**
     * Owning shape: it supplies the theme for colour resolution, and its listener is the FillOwner
     * whose fill may be swapped.
     */
    private AutoShape holder;

    /**
     * The base version yields an empty result; ShapeEffectRenderer calls this for every fill type
     * except 6.
     */
    app.stream.Result resolveFill(SeriesFormatter source) throws Exception
    {
        return app.stream.Result.empty();
    }

    public void setPaint(Palette paint)
    {
    }

    abstract Fill duplicate();

    abstract app.stream.ResultValue computeColor(SeriesFormatter source) throws Exception;

    abstract int getFillType();

    @Override
    public void setImageData(byte[] value)
    {
        // Only a picture fill (type 0) holds image bytes; every other kind ignores the call.
        if (getFillType() == 0)
        {
            ((BlipFill)this).getBlip().setImageBytes(value);
        }
    }

    @Override
    public app.stream.Color getForegroundColor()
    {
        // When no foreground paint exists, for example a type 6 fill with no holder or no style
        // reference, the result is Color.EMPTY rather than null.
        return (getForegroundPaint() != null ? getForegroundPaint().resolve(holder.getTheme(), null).toColor() : app.stream.Color.EMPTY);
    }

    @Override
    public void setForegroundColor(app.stream.Color value)
    {
        setForegroundPaint(PaletteFactory.fromColor(value));
    }

    @Override
    public app.stream.Color getBackgroundColor()
    {
        return (getBackgroundPaint() != null ? getBackgroundPaint().resolve(holder.getTheme(), null).toColor() : app.stream.Color.EMPTY);
    }

    public void setBackgroundColor(app.stream.Color value)
    {
        setBackgroundPaint(PaletteFactory.fromColor(value));
    }

    @Override
    public GradientStop[] getGradientStops()
    {
        // Only a gradient fill (type 1) has stops; other kinds return null, not an empty array.
        if (getFillType() == 1)
        {
            return ShapeUtils.buildGradientStops(((GradientFill)this).getStops(), holder.getTheme());
        }
        else
        {
            return null;
        }
    }

    @Override
    public double getStartOpacity()
    {
        if (getForegroundPaint() != null)
        {
            // The first alpha modifier (kind 0) wins; a paint without one counts as fully opaque,
            // hence the fallback of 1.
            for (ColorModifier i : getForegroundPaint().getModifiers())
            {
                if (i.getKind() == 0)
                {
                    return ((AlphaModifier)i).getValue();
                }
            }
        }

        return 1;
    }

    @Override
    public void setStartOpacity(double opacity)
    {
        if (getForegroundPaint() != null)
        {
            // The helper sets any existing alpha modifier in place and returns a new one with the
            // same value, which is then appended to the modifier list.
            AlphaModifier stop =
                    updateOpacityStop(
                            opacity, getForegroundPaint().getModifiers());
            ListUtil.add(getForegroundPaint().getModifiers(), stop);
        }

        // For a type 6 fill the edited paint is then installed on the owner as a new solid
        // ColorFill through setFillPaint.
        if (getFillType() == 6)
        {
            setFillPaint(getForegroundPaint());
        }
    }

    @Override
    public double getEndOpacity()
    {
        if (getBackgroundPaint() != null)
        {
            for (ColorModifier i : getBackgroundPaint().getModifiers())
            {
                if (i.getKind() == 0)
                {
                    return ((AlphaModifier)i).getValue();
                }
            }
        }

        return 1;
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    public void setTileMode(boolean rotateWithShape)
    {
        FillOwner pr = (FillOwner)holder.getListener();
        if (rotateWithShape && (pr.getFill().getFillType() == 3))
        {
            pr.setFill(new NoFill());
        }

        pr.setFill(new DefaultFill());
    }

    @Override
    public byte[] getImageBytes()
            throws Exception
    {
        // Image bytes exist only for a picture fill; every other kind gets null.
        return (getFillType() == 0 ? ((BlipFill)this).getBlip().getImageBytes() : null);
    }

    @Override
    public double getGradientScale()
    {
        // Reports the linear shade's angle in degrees; a path shade or a non-gradient fill gives
        // 0.
        if (getFillType() == 1)
        {
            LinearShade linear =
                    TypeUtil.as(
                            ((GradientFill)this).getShadePath(), LinearShade.class);
            if (linear != null)
            {
                return linear.getAngle().getDegrees();
            }
        }

        return 0;
    }

    public AutoShape getHolder()
    {
        return holder;
    }
    @Override
    public void setHolder(AutoShape holder)
    {
        this.holder = holder;
    }

    /**
     * Updates only the first alpha modifier found, then stops scanning; the returned modifier is
     * always a new instance carrying the same opacity.
     */
    private static AlphaModifier updateOpacityStop(double opacity, ArrayList stops)
    {
        for (ColorModifier i : (ArrayList<ColorModifier>)stops)
        {
            if (i.getKind() == 0)
            {
                ((AlphaModifier)i).setValue(opacity);
                break;
            }
        }

        AlphaModifier stop = new AlphaModifier();
        stop.setValue(opacity);
        return stop;
    }

    Palette getForegroundPaint()
    {
        switch (getFillType())
        {
            case 4:
                return ((DualSourceResolver)this).getSecond();
            case 5:
                return ((ColorFill)this).getColors();
            // Type 6 borrows the colour of the owner's style fill reference; without a holder or a
            // style reference it breaks out and returns null.
            case 6:
                if (holder != null)
                {
                    FillOwner pr = (FillOwner)holder.getListener();
                    if (pr.getStyleReference() != null)
                    {
                        return pr.getStyleReference().getFillReference().getColor();
                    }
                }
                break;
        }

        return null;
    }

    /**
     * Types other than 4, 5 and 6 ignore the value.
     */
    void setForegroundPaint(Palette value)
    {
        switch (getFillType())
        {
            case 4:
                ((DualSourceResolver)this).setFillPaint(value);
                break;
            case 5:
                ((ColorFill)this).setBackgroundPaint(value);
                break;
            case 6:
                setFillPaint(value);
                break;
        }
    }

    /**
     * Only a pattern fill (type 4) has a background paint, so getEndOpacity returns 1 for every
     * other kind.
     */
    private Palette getBackgroundPaint()
    {
        switch (getFillType())
        {
            case 4:
                return ((DualSourceResolver)this).getBackgroundPaint();
            default:
                return null;
        }
    }

    private void setBackgroundPaint(Palette value)
    {
        switch (getFillType())
        {
            case 4:
                ((DualSourceResolver)this).setBackgroundPaint(value);
                break;
        }
    }

    /**
     * The new fill shares this fill's holder; with no holder it is built but never attached, so
     * the call changes nothing.
     */
    private void setFillPaint(Palette value)
    {
        Fill fill = new ColorFill(value);
        fill.setHolder (this.holder);
        if(holder != null)
           ((FillOwner)holder.getListener()).setFill(fill);
    }

}
