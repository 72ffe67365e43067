package com.calnodor.layout;

/**
 * Helpers shared by the chart layouts and series writers. The grouping of a series group is read
 * from its slot 12: 1 for stacked and 2 for stacked to 100%.
 */
final class ChartUtil {
    private ChartUtil() {
    }

    /**
     * True for grouping 1 or 2 only; any other value counts as not stacked.
     */
    static boolean isStacked(LabelSeries series) {
        int grouping = grouping(series);
        return grouping == 1 || grouping == 2;
    }

    static boolean isPercentStacked(LabelSeries series) {
        return grouping(series) == 2;
    }

    private static int grouping(LabelSeries series) {
        // Slot 12 must hold an Integer: another type fails the cast, and a null fails on intValue.
        return ((Integer) series.getProperties().get(12)).intValue();
    }

    /**
     * The pen of an element's outline: its colour (through the default theme) and its width,
     * given in EMUs and drawn in points (at least one device pixel at the resolution); null when
     * the element has no outline or no colour.
     */
    static app.stream.StrokeStyle createStroke(SeriesStyle style, float resolution, int flags) {
        if (style == null || style.getLine() == null || style.getLine().getColor() == null) {
            return null;
        }
        // 12700 EMUs make a point, so the default outline width of 9525 EMUs draws 0.75 pt.
        float width = (float) (style.getLine().getWidth() / 12700.0);
        // The size of one device pixel in points: at 96 dpi it is 0.75 pt, at 300 dpi 0.24 pt.
        float pixel = 72f / resolution;
        // The width never goes below one pixel, so a hairline outline stays visible.
        return new app.stream.StrokeStyle(new app.stream.SolidResult(style.getLine().getColor().resolve(ColorRef.DEFAULT, null)),
                Math.max(width, pixel));
    }

    /** The depth of a 3D plot: the category size scaled by the view's depth percentage. */
    static float computeLabelOffset(LabelSeries series, float categorySize, int depthPercent) {
        // For example a category 40 points deep at a depth of 150 percent gives 60 points.
        return categorySize * depthPercent / 100f;
    }

    /** The depth of a 3D series: the length available per series scaled by the depth ratio of the view. */
    static float computeSize(LabelSeries series, float lengthPerSeries, float depthRatio) {
        return lengthPerSeries * depthRatio;
    }

    /** The text of a category label: its text without line breaks, empty for none. */
    static String formatLabel(String text) {
        // Each CR and each LF becomes a space, so a CRLF pair leaves two spaces.
        return text == null ? "" : text.replace('\r', ' ').replace('\n', ' ');
    }

    /** Draws the shape's outline with a line format (width in EMUs, at least one device pixel; colour through the default theme); no outline without a colour. */
    static void applyStroke(app.stream.Polyline shape, DataLabel line, SeriesFormatter formatter, float resolution, int flags) {
        if (line == null || line.getColor() == null) {
            shape.setStroke(null);
            return;
        }
        float width = (float) (line.getWidth() / 12700.0);
        // The same EMU-to-point conversion and one-pixel floor as createStroke.
        shape.setStroke(new app.stream.StrokeStyle(new app.stream.SolidResult(line.getColor().resolve(ColorRef.DEFAULT, null)),
                Math.max(width, 72f / resolution)));
    }

    /** A manual label offset (x, y as fractions of the chart) as a distance in the chart's rectangle. */
    static app.stream.Rect resolveOffset(app.stream.Rect chart, float[] offset, ChartOptions options) {
        // Only x and y carry the offset, and the size is zero. For example 0.05 of a
        // 400-point-wide chart moves the label 20 points.
        return new app.stream.Rect(chart.getWidth() * offset[0], chart.getHeight() * offset[1], 0, 0);
    }

    /** The distance from the top of a label to the middle of its first line: half the font size of the chart's labels. */
    static float getLineOffset(SeriesStyle textFormat, ChartOptions options, boolean bottom) {
        float size = options.getTextStyle().fontSize;
        // With bottom set, the distance is the whole font size rather than half.
        return bottom ? size : size / 2;
    }

    /** Every how many labels one is shown, so that labels a step apart do not overlap (a label is 1.2 lines of the label font high). */
    static int computeInterval(float step, SeriesStyle labelFont, ChartOptions options) {
        float height = options.getTextStyle().fontSize * 1.2f;
        // A zero step would divide by zero, so it shows every label; the absolute value lets a
        // falling step count too. For example a 10 pt font gives labels 12 points high, and a step
        // of 5 gives ceil(2.4) = 3.
        return step == 0 ? 1 : Math.max(1, (int) Math.ceil(height / Math.abs(step)));
    }

    /** Fills and outlines a shape with an element's shape properties: its solid fill (none for noFill) and its outline. */
    static void applyStyle(app.stream.Polyline shape, SeriesStyle style, LabelOptions picture, Object fontSet, int flags) {
        if (style == null) {
            return;
        }
        // noFill wins over a solid fill read on the same element; with neither, the shape keeps
        // the fill it had.
        if (style.isNoFill()) {
            shape.setFill(app.stream.Result.empty());
        } else if (style.getFill() != null) {
            shape.setFill(new app.stream.SolidResult(style.getFill().resolve(ColorRef.DEFAULT, null)));
        }
        if (style.getLine() != null) {
            // The resolution is fixed at 96 dpi, so the thinnest outline here is 0.75 pt.
            applyStroke(shape, style.getLine(), null, 96f, flags);
        }
    }

    /**
     * The plot area of a chart without a manual layout: the canvas less a margin of one label
     * line on each side, and less the room of the legend on its side (a fifth of the width beside,
     * three label lines above or below).
     */
    static app.stream.Rect computeDefaultBounds(app.stream.Rect canvas, ChartLegend legend, ChartOptions options) {
        // The margin is one label line: a 10 pt font gives 12 points on each side and 36 points
        // for a legend above or below.
        float margin = options.getTextStyle().fontSize * 1.2f;
        float x = canvas.getX() + margin;
        float y = canvas.getY() + margin;
        float w = canvas.getWidth() - 2 * margin;
        float h = canvas.getHeight() - 2 * margin;
        if (legend != null) {
            float beside = canvas.getWidth() / 5;
            float line = 3 * margin;
            // Position 0 takes the legend's room from the bottom, 4 from the top and 2 from the
            // left; every other position takes it from the right.
            switch (legend.getPosition()) {
                case 0:
                    h -= line;
                    break;
                case 4:
                    y += line;
                    h -= line;
                    break;
                case 2:
                    x += beside;
                    w -= beside;
                    break;
                default:
                    w -= beside;
                    break;
            }
        }
        // A canvas smaller than the margins and legend gives a zero size rather than a negative
        // one.
        return new app.stream.Rect(x, y, Math.max(0, w), Math.max(0, h));
    }

    /** Fills and outlines the plot area with its shape properties (the renderer's style stands for what they leave out). */
    static void applyTo(app.stream.Polyline shape, SeriesStyle style, LabelOptions picture, SeriesRenderer renderer, int flags) {
        applyStyle(shape, style, picture, null, flags);
    }

    /** The pen of a line in an element's outline (its colour through the palette), or a thin line in the text colour when it has none. */
    static app.stream.LineStyle createStyle(SeriesStyle style, ColorRef palette, int flags) {
        ColorRef theme = palette != null ? palette : ColorRef.DEFAULT;
        if (style != null && style.getLine() != null && style.getLine().getColor() != null) {
            // The width is at least 0.75 pt, whatever the outline's own width.
            return new app.stream.LineStyle(new app.stream.Color(style.getLine().getColor().resolve(theme, null).toArgb()),
                    (float) Math.max(style.getLine().getWidth() / 12700.0, 0.75));
        }
        return new app.stream.LineStyle(new app.stream.Color(theme.getArgb(1).toArgb()), 0.75f);
    }

    /** Gives a line the pen of its own outline (colour through the theme), else a thin line in the text colour; styleId is handed on as createStyle's flags. */
    static void applyLineStyle(app.stream.Polyline line, SeriesStyle style, Object picture, ColorRef theme, int styleId) {
        line.setStyle(createStyle(style, theme, styleId));
    }

    /** The line of a series drawn by a renderer of the chart style (none is read: the theme's default colours). */
    static app.stream.LineStyle createStyle(SeriesStyle style, SeriesRenderer renderer, int flags) {
        // The cast picks the palette overload; a bare null would match both overloads and not
        // compile.
        return createStyle(style, (ColorRef) null, flags);
    }

    /** Outlines a line with its own format, else with the default style's outline. */
    static void applyLineFormat(app.stream.Polyline line, SeriesStyle format, Object picture, SeriesStyle defaults, int flags) {
        // The element's own format is used only when it has an outline; otherwise the defaults are
        // taken as a whole.
        SeriesStyle style = format != null && format.getLine() != null ? format : defaults;
        // With no outline in either, the line keeps the stroke it already had.
        if (style != null && style.getLine() != null) {
            applyStroke(line, style.getLine(), null, 96f, flags);
        }
    }

    /** Fills a point's shape with its own format, else the default fill, else the accent colour of its index (accent 1 to 6 in turn). */
    static void applyPointFormat(app.stream.Polyline shape, Bounds2 format, SeriesStyle defaults, int pointIndex) {
        SeriesStyle own = format != null ? format.getFormat() : null;
        // noFill counts as an own fill, so the defaults do not replace it.
        if (own != null && (own.getFill() != null || own.isNoFill())) {
            applyStyle(shape, own, null, null, 0);
        } else if (defaults != null && (defaults.getFill() != null || defaults.isNoFill())) {
            applyStyle(shape, defaults, null, null, 0);
        } else {
            // 4 + floorMod(i, 6) runs over theme slots 4 to 9, which are accent1 to accent6 in the
            // scheme order ChartValues reads. Index 7 gives slot 5, and a negative index such as
            // -1 still lands in range, at slot 9.
            shape.setFill(new app.stream.SolidResult(ColorRef.DEFAULT.getArgb(4 + Math.floorMod(pointIndex, 6))));
        }
        // The point's own outline is drawn last, over any outline the defaults set.
        if (own != null && own.getLine() != null) {
            applyStroke(shape, own.getLine(), null, 96f, 0);
        }
    }

    /** Fills and outlines a bar with its point's format, else the series' accent colour (accent 1 to 6 by the series' order). */
    static void applyBarStyle(app.stream.Polyline shape, Bounds2 format, ColorRef palette, int seriesKey) {
        SeriesStyle own = format != null ? format.getFormat() : null;
        if (own != null && (own.getFill() != null || own.isNoFill())) {
            applyStyle(shape, own, null, null, 0);
        } else {
            ColorRef theme = palette != null ? palette : ColorRef.DEFAULT;
            // The same accent rotation, by the series key, through the chart's palette when it has
            // one.
            shape.setFill(new app.stream.SolidResult(theme.getArgb(4 + Math.floorMod(seriesKey, 6))));
        }
        if (own != null && own.getLine() != null) {
            applyStroke(shape, own.getLine(), null, 96f, 0);
        }
    }

    /** For each category, the top of its bars (the largest end value over the series): where cones and pyramids "to max" end. */
    static float[] computeScales(BarChartModel model) {
        // Every entry starts at zero, so a category with no points or only negative ends gets 0.
        float[] scales = new float[model.getPointCount()];
        for (Object item : model.getItems()) {
            DataLink ends = ((DataItem) item).getUpperValues();
            for (int i = 0; i < scales.length; i++) {
                DataPoint p = ends.get(i);
                // A missing point leaves its category unchanged.
                if (p != null) {
                    scales[i] = Math.max(scales[i], p.getValue());
                }
            }
        }
        return scales;
    }

    /**
     * A shared measuring context with an identity transform, anti-aliasing and fractional metrics,
     * so widths do not depend on a screen.
     */
    private static final java.awt.font.FontRenderContext MEASURE_CONTEXT = new java.awt.font.FontRenderContext(null, true, true);

    /** The width of a text in the font of the chart's labels, in points. */
    static float measureText(String text, TextBody labelText, ChartOptions options, boolean bold) {
        java.awt.Font font = options.getTextStyle().getFont();
        if (bold) {
            font = font.deriveFont(java.awt.Font.BOLD);
        }
        // A null text measures as the empty one, width 0.
        return (float) font.getStringBounds(text == null ? "" : text, MEASURE_CONTEXT).getWidth();
    }

    /** The height of one line of the chart's labels: the span a label takes across its text. */
    static double measureSpan(TextBody labelText, ChartOptions options, boolean bold) {
        java.awt.Font font = options.getTextStyle().getFont();
        if (bold) {
            font = font.deriveFont(java.awt.Font.BOLD);
        }
        // The line height of the font (ascent, descent and leading); "Wg" only gives the metrics a
        // text to measure.
        return font.getLineMetrics("Wg", MEASURE_CONTEXT).getHeight();
    }

    /**
     * Every how many intervals a label is shown so that labels do not overlap, for labels whose
     * size is not known yet: a label takes one line of the label font along the axis when turned,
     * else two average letters.
     */
    static int countFitting(float interval, TextBody labelText, ChartOptions options) {
        double angle = labelText.getLayout().getAngle().getDegrees();
        // Any non-zero angle counts as turned.
        float size = angle != 0 ? (float) measureSpan(labelText, options, false) : measureText("iW", labelText, options, false);
        return countSteps(interval, size);
    }

    /** Every how many intervals a label of the width fits: at least one. */
    static int countSteps(float interval, float width) {
        // A zero, negative or NaN interval would make the division meaningless, so every label is
        // shown.
        if (interval <= 0 || Float.isNaN(interval)) {
            return 1;
        }
        // For example a 30-point label on a 12-point interval gives ceil(2.5) = 3.
        return Math.max(1, (int) Math.ceil(width / interval));
    }

    /** Breaks a text into lines (at spaces) no wider than the width in the label font; a longer word stays whole. */
    static String wrap(String text, float maxWidth, ChartOptions options) {
        // !(maxWidth > 0) also catches NaN. A text that already fits comes back unchanged, and a
        // null one comes back empty.
        if (text == null || text.isEmpty() || !(maxWidth > 0) || measureText(text, null, options, false) <= maxWidth) {
            return text == null ? "" : text;
        }
        StringBuilder out = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = line.length() == 0 ? word : line + " " + word;
            // The first word of a line is never moved, so a word wider than the limit gets a line
            // of its own.
            if (line.length() > 0 && measureText(candidate, null, options, false) > maxWidth) {
                out.append(line).append('\n');
                line.setLength(0);
                line.append(word);
            } else {
                line.setLength(0);
                line.append(candidate);
            }
        }
        // The last line is added without a trailing break.
        return out.append(line).toString();
    }
}
