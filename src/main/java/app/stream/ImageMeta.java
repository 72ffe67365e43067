package app.stream;

/** The size of an image found in an element's body: in points at its resolution. */
public class ImageMeta extends ImageInfo {
    /**
     * Copies every value of the info; sizes in points follow from pixels and resolution.
     */
    public ImageMeta(ImageInfo info) {
        super(info.getType(), info.getWidthPixels(), info.getHeightPixels(), info.getHorizontalResolution(), info.getVerticalResolution());
    }

    public double getPointWidth() {
        return getWidth();
    }

    public double getPointHeight() {
        return getHeight();
    }
}
