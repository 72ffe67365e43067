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
 * points and the image has 96 pixels an inch; it is written as PNG.
 */
final class RenderHelper
{
    private static final float PIXELS_PER_POINT = 96f / 72f;

    private RenderHelper()
    {
    }

    static void renderToStream(Group drawing, long size, Stream stream, Format100Options options, MessageSink messages) throws Exception
    {
        Canvas canvas = new Canvas((int)Math.ceil(SizeCodec.width(size) * PIXELS_PER_POINT),
                (int)Math.ceil(SizeCodec.height(size) * PIXELS_PER_POINT));
        Graphics2D g = canvas.getImage().createGraphics();
        try
        {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            new GraphicsRenderer().renderAt(drawing, size, g, 0, 0, PIXELS_PER_POINT);
        }
        finally
        {
            g.dispose();
        }
        canvas.write(stream.toOutputStream(), ImageTypes.PNG);
        canvas.release();
    }
}
