package graphics;

import app.stream.ImageTypes;

/** Kinds of picture formats (see {@link ImageTypes}). */
public final class ImageFormats {
    private ImageFormats() {
    }

    /** True for metafile and PostScript pictures, which are drawn, not decoded to pixels. */
    public static boolean isVector(int type) {
        // Any other type, including an unknown one, counts as a raster picture.
        return type == ImageTypes.EMF || type == ImageTypes.WMF || type == ImageTypes.PICT || type == ImageTypes.EPS;
    }
}
