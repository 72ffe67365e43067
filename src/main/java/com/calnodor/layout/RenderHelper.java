package com.calnodor.layout;

import app.stream.Canvas;
import app.stream.GraphicsRenderer;
import app.stream.Group;
import app.stream.ImageTypes;
import app.stream.SizeCodec;
import app.stream.Stream;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Draws a drawing into an image and writes the image to a stream. The drawing's size is in
 * points and the image has the options' pixels an inch; it is written as PNG.
 */
final class RenderHelper
{
    private RenderHelper()
    {
    }

    /**
     * Draws the drawing into a bitmap of its size (points) at the resolution of the options (dots
     * an inch); the context is the document's render context.
     */
    static app.stream.Image renderToImage(app.stream.Drawable drawing, long size, RenderOptions options, RenderContext context) throws Exception
    {
        // Points are 1/72 inch: at 150 dpi the scale is 150 / 72, about 2.08 pixels a point.
        float scale = options.getResolution() / 72f;
        Group group;
        // A single drawable is wrapped in a new group, so the renderer always gets a Group.
        if (drawing instanceof Group)
        {
            group = (Group) drawing;
        }
        else
        {
            group = new Group();
            group.add(drawing);
        }
        // Rounded up so no part pixel is lost, and at least 1 because BufferedImage rejects a zero
        // size: 100.2 pt at 96 dpi gives ceil(133.6) = 134.
        java.awt.image.BufferedImage bitmap = new java.awt.image.BufferedImage(Math.max(1, (int) Math.ceil(SizeCodec.width(size) * scale)),
                Math.max(1, (int) Math.ceil(SizeCodec.height(size) * scale)), java.awt.image.BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bitmap.createGraphics();
        try
        {
            // Dispose sits in finally, so the graphics are freed even when drawing throws.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            new GraphicsRenderer().renderAt(group, size, g, 0, 0, scale);
        }
        finally
        {
            g.dispose();
        }
        return new app.stream.Image(bitmap);
    }

    static void renderToStream(Group drawing, long size, Stream stream, Format100Options options, MessageSink messages) throws Exception
    {
        // The options' resolution (dots an inch, 96 unless the saver sets its own) and zoom.
        float pixelsPerPoint = options.getDpi() * options.getImageScale() / 72f;
        // At 96 dpi and image scale 1, a 72-point drawing comes out 96 pixels wide.
        Canvas canvas = new Canvas(Math.max(1, (int)Math.ceil(SizeCodec.width(size) * pixelsPerPoint)),
                Math.max(1, (int)Math.ceil(SizeCodec.height(size) * pixelsPerPoint)));
        Graphics2D g = canvas.getImage().createGraphics();
        try
        {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            new GraphicsRenderer().renderAt(drawing, size, g, 0, 0, pixelsPerPoint);
        }
        finally
        {
            g.dispose();
        }
        // The image is always written as PNG.
        canvas.write(stream.toOutputStream(), ImageTypes.PNG);
        canvas.release();
    }
}
