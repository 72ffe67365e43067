package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Group;
import app.stream.PointCodec;
import app.stream.Rect;
import app.stream.ResultValue;
import app.stream.TextFragment;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

/**
 * A text label of a chart (an axis label, a data label) laid out with java.awt font metrics: its
 * lines stacked from the top, as text fragments in a group whose transform places the label. The
 * bounds are those of the text at the origin.
 */
class LabelLayout {
    /**
     * This context has no transform and uses antialiasing and fractional metrics. Every label is
     * measured with it.
     */
    private static final FontRenderContext RENDER_CONTEXT = new FontRenderContext(null, true, true);

    private final Group group = new Group();
    private final Rect textBounds;
    private final int rotation;

    /** A label in the default chart font (10 points) turned by the rotation (degrees). */
    LabelLayout(int rotation, String text) {
        // Uses the default minor font and colour. The rotation goes only into the group's
        // transform.
        this(text, ColorRef.DEFAULT.getMinorFont(), 10f, java.awt.Font.PLAIN, ColorRef.DEFAULT.getArgb(1), rotation);
    }

    private LabelLayout(String text, String fontName, float size, int style, ResultValue color, int rotation) {
        this.rotation = rotation;
        // A null font name falls back to the default minor font, and a size of 0 or less falls
        // back to 10 points.
        String name = fontName != null ? fontName : ColorRef.DEFAULT.getMinorFont();
        float points = size > 0 ? size : 10f;
        // The font is derived from a size-1 font so that a fractional size such as 10.5 is kept;
        // the Font constructor takes whole sizes only.
        java.awt.Font font = new java.awt.Font(name, style, 1).deriveFont(points);
        float width = 0;
        float y = 0;
        // The -1 limit keeps trailing empty lines, so "a\n" gives two lines and both count in the
        // height. Null text gives one empty line.
        for (String line : (text == null ? "" : text).split("\n", -1)) {
            Rectangle2D r = font.getStringBounds(line, RENDER_CONTEXT);
            // An empty line is measured as a space so that it still gets a real line height.
            LineMetrics metrics = font.getLineMetrics(line.isEmpty() ? " " : line, RENDER_CONTEXT);
            // Each baseline sits one ascent below the line's top, and y then moves down by the
            // full line height.
            this.group.add(new TextFragment(new app.stream.Font(name, points, style), color, ResultValue.EMPTY,
                    PointCodec.pack(0f, y + metrics.getAscent()), line, null));
            width = Math.max(width, (float) r.getWidth());
            y += metrics.getHeight();
        }
        // The bounds cover the widest line and the summed line heights, before any rotation.
        this.textBounds = new Rect(0f, 0f, width, y);
        this.group.setTransform(new app.stream.Matrix());
        if (rotation != 0) {
            // The turn is about the origin and leaves textBounds unturned.
            this.group.getTransform().rotate((float) rotation);
        }
    }

    private LabelLayout(Group content, Rect bounds, int rotation) {
        this.group.add(content);
        this.textBounds = bounds;
        this.rotation = rotation;
        this.group.setTransform(new app.stream.Matrix());
    }

    /**
     * An axis label in the chart's label font turned by the angle (degrees) inside its group, so
     * that the group's own transform only places it: the turned text is moved back to the origin
     * and the bounds are those of the turned text.
     */
    static LabelLayout createTurned(String text, double degrees, ChartOptions options) {
        ChartTextStyle style = options.getTextStyle();
        LabelLayout plain = new LabelLayout(text, style.getTextFont(), style.getTextSize(), java.awt.Font.PLAIN, style.getColor(), 0);
        if (degrees == 0) {
            return plain;
        }
        Rect box = plain.textBounds;
        double r = Math.toRadians(degrees);
        double cos = Math.cos(r), sin = Math.sin(r);
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        // Turning the four corners of the unturned box gives the extent of the turned text.
        for (float[] c : new float[][] {{0, 0}, {box.getWidth(), 0}, {0, box.getHeight()}, {box.getWidth(), box.getHeight()}}) {
            float x = (float) (c[0] * cos - c[1] * sin), y = (float) (c[0] * sin + c[1] * cos);
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        app.stream.Matrix m = new app.stream.Matrix();
        m.rotate((float) degrees, app.stream.Matrix.APPEND);
        // This moves the turned box so its minimum corner lands on the origin. At 90 degrees a
        // w-by-h box spans x from -h to 0 and y from 0 to w, so it shifts by h and the bounds
        // become h by w.
        m.translate(-minX, -minY, app.stream.Matrix.APPEND);
        plain.group.setTransform(m);
        // The new label's own transform is the identity, leaving placement to the caller. The
        // rotation is rounded to whole degrees.
        return new LabelLayout(plain.group, new Rect(0f, 0f, maxX - minX, maxY - minY), (int) Math.round(degrees));
    }

    /** An axis label in the font of the axis's text properties (the theme font and size). */
    static LabelLayout create(String text, SeriesStyle font, SeriesStyle line, String fontName, float fontSize,
            Object fontSet, ChartOptions options, int layoutMode, boolean wrap) {
        // Only the text, font name and size are used; the other arguments are ignored.
        return new LabelLayout(text, fontName, fontSize, java.awt.Font.PLAIN, options.getTextStyle().getColor(), 0);
    }

    /** A data label in the chart's label font and colour. */
    static LabelLayout create(String text, SeriesStyle textFormat, String numberFormat, String fontName, int fontStyle,
            Object renderContext, ChartOptions options, ResultValue color, boolean wrap) {
        // The size comes from the chart text style and ignores fontName's usual default size. The
        // other format arguments are not read.
        return new LabelLayout(text, fontName, options.getTextStyle().fontSize, fontStyle, color, 0);
    }

    /** The bounds of the text at the origin. */
    Rect getBounds() {
        return this.textBounds;
    }

    /** Same as getBounds. */
    Rect getBox() {
        return this.textBounds;
    }

    Rect getTextBounds() {
        return this.textBounds;
    }

    /** The group holding the label's lines; its transform places the label. */
    Group getGroup() {
        return this.group;
    }

    Drawable getDrawable() {
        return this.group;
    }

    int getRotation() {
        return this.rotation;
    }
}
