package com.calnodor.layout;

import app.stream.Canvas;
import app.stream.GraphicsRenderer;
import app.stream.Group;
import app.stream.Measurer;
import app.stream.Rect;
import app.stream.ResultValue;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.ByteArrayOutputStream;

/**
 * Turns picture drawings into the pictures a writer stores (ImageResampler bakes a vector picture
 * into a bitmap): renders a drawing to PNG at a resolution on a background colour.
 */
abstract class PictureRenderer {
    protected final RenderContext context;
    protected final int index;
    /** The settings of the render (from the context's). */
    protected final PictureOptions options;
    private final Measurer measurer = new Measurer();

    PictureRenderer(RenderContext context, int index) {
        this.context = context;
        this.index = index;
        // Made from a fresh Settings object; the context is not read for it.
        this.options = new PictureOptions(new Settings());
    }

    /** The picture as it is stored. */
    abstract Group resample(Group picture) throws Exception;

    Measurer getMeasurer() {
        return measurer;
    }

    /** Points at 96 dpi to whole pixels (at least 1). */
    static int toPixels(double points) {
        // Rounds to nearest, never below 1: 0.4 gives 1, and 10.5 gives 11.
        return Math.max(1, (int) Math.round(points));
    }

    /** Renders the drawing's bounds at the resolution (dots per inch) on the background colour, as PNG. */
    byte[] render(Group picture, float dpi, ResultValue background) throws Exception {
        Rect bounds = measurer.measure(picture);
        // Bounds are in points (72 per inch): at 144 dpi the scale is 2, so 100 × 50 points become
        // 200 × 100 pixels.
        float scale = dpi / 72.0f;
        // Rounded up so the bounds' last partial pixel is kept.
        Canvas canvas = new Canvas((int) Math.ceil(bounds.getWidth() * scale), (int) Math.ceil(bounds.getHeight() * scale));
        Graphics2D g = canvas.getImage().createGraphics();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(new java.awt.Color(background.getRed(), background.getGreen(), background.getBlue(), background.getAlpha()));
            // The whole canvas is filled first, so transparent parts show the background colour.
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
            // The offsets move the bounds' top-left corner to the canvas origin.
            new GraphicsRenderer().renderAt(picture, app.stream.SizeCodec.of(bounds.getWidth(), bounds.getHeight()), g,
                    -bounds.getX() * scale, -bounds.getY() * scale, scale);
        } finally {
            // Disposed even when rendering throws.
            g.dispose();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        canvas.write(out, 6);
        canvas.release();
        return out.toByteArray();
    }

    /** The render settings as the resampler reads them. */
    static final class PictureOptions {
        private final Settings settings;

        PictureOptions(Settings settings) {
            this.settings = settings;
        }

        Resolution getResolution() {
            return new Resolution(settings.resolution);
        }
    }

    /** A resolution in dots per inch; mode 0 is a low (below 96 dpi) resolution, 1 the screen resolution or more. */
    static final class Resolution {
        private final int dpi;

        Resolution(int dpi) {
            this.dpi = dpi;
        }

        int getMode() {
            // 96 dpi itself counts as mode 1.
            return dpi < 96 ? 0 : 1;
        }
    }
}
