package com.calnodor.layout;

import app.stream.Font;
import app.stream.PointCodec;
import app.stream.Polyline;

import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.PathIterator;
import java.util.ArrayList;

/**
 * The outlines of the characters of a text in a font, as closed paths with the origin on the
 * baseline at the character's left edge (one child path per further contour).
 */
class GlyphOutlineSource
{
    /**
     * A null transform is the identity, so outlines come at the font's own size; antialiasing and
     * fractional metrics are on.
     */
    private static final FontRenderContext CONTEXT = new FontRenderContext(null, true, true);

    private final Font font;

    GlyphOutlineSource(Font font, String text)
    {
        this.font = font;
    }

    /** The outline of the character, or null when it has none (a space). */
    Polyline getOutline(char c)
    {
        GlyphVector glyphs = font.toAwtFont().createGlyphVector(CONTEXT, String.valueOf(c));
        // Flattened with a flatness of 0.1, so curves arrive as line segments and each segment's
        // end point sits in coords[0] and coords[1].
        PathIterator it = glyphs.getOutline().getPathIterator(null, 0.1);
        ArrayList<long[]> contours = new ArrayList<>();
        ArrayList<Long> points = new ArrayList<>();
        float[] coords = new float[6];
        for (; !it.isDone(); it.next())
        {
            int type = it.currentSegment(coords);
            // Each move starts a new contour and closes off the points gathered so far.
            if (type == PathIterator.SEG_MOVETO && !points.isEmpty())
            {
                contours.add(toArray(points));
                points.clear();
            }
            // SEG_CLOSE carries no coordinates, so no point is added for it.
            if (type != PathIterator.SEG_CLOSE)
                points.add(PointCodec.pack(coords[0], coords[1]));
        }
        if (!points.isEmpty())
            contours.add(toArray(points));
        // A character without segments, such as a space, gives null.
        if (contours.isEmpty())
            return null;
        // The first contour is the outline; each later one, such as a hole, is added as a child
        // path.
        Polyline outline = new Polyline(contours.get(0), true, true);
        for (int i = 1; i < contours.size(); i++)
            outline.add(new Polyline(contours.get(i), true, true));
        return outline;
    }

    private static long[] toArray(ArrayList<Long> points)
    {
        long[] result = new long[points.size()];
        for (int i = 0; i < result.length; i++)
            result[i] = points.get(i);
        return result;
    }
}
