/*
 * Turns a vector picture group into one raster image whose transparency comes from two renderings.
 * resample renders the picture at 200 dpi on the background colour, then again through
 * renderScaled at a density chosen by the resolution mode. It blends the two by alpha and wraps
 * the result, sized to the measured picture, in a new Group. renderScaled scales the picture by
 * the zoom, renders it on a key colour, filters that colour and runs an edge pass whose threshold
 * depends on the density and the zoom.
 */
package com.calnodor.layout;

import com.calnodor.layout.Bitmap;
import app.stream.ColorKeyFilter;
import app.stream.Drawable;
import app.stream.EdgeProcessor;
import app.stream.Group;
import app.stream.MathUtil;
import app.stream.MemoryStream;
import app.stream.PixelRect;
import app.stream.RasterImage;
import app.stream.Rect;
import app.stream.ResultValue;
import app.stream.Strings;

class ImageResampler extends PictureRenderer {
    private ZoomLevel scale;

    public ImageResampler(ZoomLevel scale2, RenderContext context, int index) {
        super(context, index);
        this.scale = scale2;
    }

    @Override
    public Group resample(Group picture) throws Exception {
        // The 200 dpi rendering supplies the colours of the result; the density rendering only
        // lends its alpha in blendImages.
        byte[] source = render(picture, 200.0f, ResultValue.BACKGROUND);
        byte[] destination = renderForDensity(picture);
        byte[] blendedPicture = blendImages(source, destination);
        Rect pictDims = getMeasurer().measure(picture);
        RasterImage pict = new RasterImage(pictDims.getWidth(), pictDims.getHeight(), blendedPicture);
        Group shape = new Group();
        shape.add(pict);
        return shape;
    }

    private byte[] renderForDensity(Group picture) throws Exception {
        // Mode 0 picks 48 dpi; any other mode picks 96 dpi.
        return options.getResolution().getMode() == 0 ? renderScaled(picture, 48.0f) : renderScaled(picture, 96.0f);
    }

    private byte[] renderScaled(Group picture, float dpi) throws Exception {
        Group scaledPicture = PictureScaler.scale(picture, (float) this.scale.getScale(), false);
        // The threshold grows with the density relative to 96 dpi and with the zoom: at 48 dpi and
        // zoom 1, toPixels receives 0.5.
        int threshold = toPixels((dpi / 96.0f) * this.scale.getScale());
        // When that threshold comes out at 2 or less for a density other than 96, the render falls
        // back to 96 dpi, with a threshold taken from the zoom alone.
        if (threshold <= 2 && !MathUtil.areClose(dpi, 96.0d)) {
            dpi = 96.0f;
            threshold = toPixels(this.scale.getScale());
        }
        byte[] image = render(scaledPicture, dpi, ResultValue.KEY_COLOR);
        Bitmap bitmap = new Bitmap(image);
        try {
            bitmap.applyFilter(new ColorKeyFilter(ResultValue.KEY_COLOR, 0));
            EdgeProcessor converter = new EdgeProcessor(bitmap);
            converter.process(threshold, false, true);
            return converter.toByteArray();
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    // Keeps the lower alpha of the two images at every pixel.
    private static byte[] blendImages(byte[] bytes1, byte[] bytes2) throws Exception {
        Bitmap baseBitmap = new Bitmap(bytes1);
        byte[] result;
        try {
            Bitmap baseMask = new Bitmap(baseBitmap.getWidth(), baseBitmap.getHeight());
            try {
                Bitmap maskBitmap = new Bitmap(bytes2);
                try {
                    // The mask rendering may differ in size, so its full area is drawn into the
                    // full area of a bitmap the size of the base before pixels are compared.
                    maskBitmap.drawInto(new PixelRect(0, 0, maskBitmap.getWidth(), maskBitmap.getHeight()), baseMask, new PixelRect(0, 0, baseMask.getWidth(), baseMask.getHeight()));
                } finally {
                    if (maskBitmap != null) {
                        maskBitmap.dispose();
                    }
                }
                for (int x = 0; x < baseBitmap.getWidth(); x++) {
                    for (int y = 0; y < baseBitmap.getHeight(); y++) {
                        ResultValue pixel = new ResultValue(baseBitmap.getPixel(x, y));
                        ResultValue overlay = new ResultValue(baseMask.getPixel(x, y));
                        // The base pixel keeps its colour and takes the smaller alpha, so a pixel
                        // transparent in either rendering ends up transparent.
                        baseBitmap.setPixel(x, y, new ResultValue(Math.min(overlay.getAlpha(), pixel.getAlpha()), pixel));
                    }
                }
            } finally {
                if (baseMask != null) {
                    baseMask.dispose();
                }
            }
            MemoryStream stream = new MemoryStream();
            try {
                baseBitmap.save(stream, 6);
                result = Strings.toByteArray(stream);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
        } finally {
            if (baseBitmap != null) {
                baseBitmap.dispose();
            }
        }
        return result;
    }
}
