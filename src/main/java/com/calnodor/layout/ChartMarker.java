package com.calnodor.layout;

import app.stream.LabelRun;
import java.util.HashMap;

/**
 * The marker of a chart point as a chart style entry gives it: its symbol (property 9, kept only
 * once set), its size in points (0 when not given) and its colour.
 */
class ChartMarker
{
    private final HashMap<Integer, Object> properties = new HashMap<>();
    private double size;
    private Palette color;

    /** The value set under the key (9 the symbol), null when unset. */
    Object getProperty(int key)
    {
        return properties.get(key);
    }

    int getStyle()
    {
        // A missing symbol, or one that is not an Integer, reads as 0.
        Object symbol = properties.get(9);
        return symbol instanceof Integer ? (Integer) symbol : 0;
    }

    void setStyle(int symbol)
    {
        properties.put(9, symbol);
    }

    double getSize()
    {
        return size;
    }

    void setSize(double value)
    {
        size = value;
    }

    Palette getColor()
    {
        return color;
    }

    void setColor(Palette value)
    {
        color = value;
    }

    /**
     * The run the marker is drawn with; the formatter carries the colour variation. LabelRun is
     * a stand-in class with no members, so only the run itself is made.
     */
    LabelRun createRun(SeriesFormatter formatter)
    {
        // The paint gets the colour only when both exist; otherwise the run is made with no colour
        // applied.
        if (color != null && formatter.getPaint() != null)
            formatter.getPaint().applyTo(color);
        return new LabelRun();
    }
}
