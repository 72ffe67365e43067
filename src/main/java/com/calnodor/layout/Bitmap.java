package com.calnodor.layout;

import app.stream.Canvas;
import app.stream.ColorKeyFilter;
import app.stream.PixelRect;
import app.stream.ResultValue;
import app.stream.Section;
import app.stream.Stream;
import java.io.IOException;

/** A bitmap whose pixels are read and written one by one (a Canvas of ARGB pixels). */
public class Bitmap extends Canvas {
    public Bitmap(int width, int height) {
        super(width, height);
    }

    public Bitmap(byte[] data) throws IOException {
        super(data);
    }

    /** The ARGB value of the pixel. */
    public int getPixel(int x, int y) {
        return getImage().getRGB(x, y);
    }

    public void setPixel(int x, int y, ResultValue color) {
        // Packs one ARGB int with alpha in the top byte: alpha 255, red 1, green 2, blue 3 give
        // 0xFF010203.
        getImage().setRGB(x, y, (color.getAlpha() << 24) | (color.getRed() << 16) | (color.getGreen() << 8) | color.getBlue());
    }

    public void applyFilter(ColorKeyFilter filter) {
        filter.apply(getImage());
    }

    /** Draws the source rectangle of this bitmap scaled into the target rectangle of another. */
    public void drawInto(PixelRect source, Bitmap target, PixelRect destination) {
        // Both rectangles are turned into the canvas's Section type, field for field.
        draw(new Section(source.x, source.y, source.width, source.height), target,
                new Section(destination.x, destination.y, destination.width, destination.height));
    }

    /** Encodes the bitmap into the stream in the image format of that code. */
    public void save(Stream stream, int format) throws IOException {
        write(stream.toOutputStream(), format);
    }

    public void dispose() {
        release();
    }
}
