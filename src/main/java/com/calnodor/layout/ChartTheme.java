package com.calnodor.layout;

/**
 * The defaults a chart is drawn with where its parts give no format: the theme's colours, the
 * style of connector lines (a thin line in the text colour) and of point fills (none of its own:
 * points take the accent colours in turn). The chart style part, which would give the renderers
 * of the plot area, is not read, so there are none (null).
 */
class ChartTheme {
    private final ColorRef palette;
    private final SeriesStyle connectorStyle = new SeriesStyle();
    private final SeriesStyle fillStyle = new SeriesStyle();

    ChartTheme(ColorRef palette) {
        // A null palette falls back to DEFAULT. It must be set before the line colour below reads
        // it.
        this.palette = palette != null ? palette : ColorRef.DEFAULT;
        DataLabel line = new DataLabel();
        // 9525 EMU is 0.75 point, at 12700 EMU per point.
        line.setWidth(9525);
        // Palette index 1, the tx1 text colour.
        line.setColor(this.palette.getColor(1));
        this.connectorStyle.setLine(line);
    }

    ColorRef getPalette() {
        return this.palette;
    }

    SeriesStyle getConnectorStyle() {
        return this.connectorStyle;
    }

    SeriesStyle getFillStyle() {
        return this.fillStyle;
    }

    /**
     * A fill of the theme's fill style list entry (a:fillRef idx). The theme's style matrix is not
     * read, so every entry is a solid fill of the placeholder colour, which the caller then sets.
     */
    Fill createFill(int styleId) {
        // A new fill on every call, so the caller can set its colour without changing another's.
        return new ColorFill(this.palette.getColor(12));
    }

    /** The marker a chart style entry's reference gives (no symbol or size of its own yet). */
    ChartMarker createDataLabel(int styleId) {
        // A new, empty marker on every call: symbol 0, size 0, no colour.
        return new ChartMarker();
    }

    /** The theme colour of a colour style's index. */
    Palette getPaletteColor(int colorIndex) {
        return this.palette.getColor(colorIndex);
    }

    /**
     * Callers must handle null from every renderer getter of this class.
     */
    SeriesRenderer getDefaultRenderer() {
        return null;
    }

    SeriesRenderer getLegendRenderer() {
        return null;
    }

    SeriesRenderer getSpecRenderer() {
        return null;
    }

    /** Same as getPalette (the colours lines are drawn in). */
    ColorRef getStyles() {
        return getPalette();
    }

    /** The renderer of the primary axis's lines (getDefaultRenderer; none is read). */
    SeriesRenderer getFirst() {
        return getDefaultRenderer();
    }

    /** The renderer of the secondary axis's lines (getSpecRenderer; none is read). */
    SeriesRenderer getSecond() {
        return getSpecRenderer();
    }
}
