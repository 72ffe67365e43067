package app.stream;

import java.io.IOException;

/** The formats the exporters write images in and the conversions between them. */
public final class ImageFormat {
    private ImageFormat() {
    }

    public static int detect(byte[] data) {
        return ImageTypes.detect(data);
    }

    /** True for formats that browsers and readers cannot show as they are (they are written as PNG). */
    public static boolean needsConversion(int type) {
        switch (type) {
            case ImageTypes.JPEG:
            case ImageTypes.PNG:
            case ImageTypes.GIF:
                return false;
            default:
                // Every other code, NONE and UNKNOWN included, counts as needing conversion.
                return true;
        }
    }

    /** The header of the image data of that type; an unreadable image throws. */
    public static ImageInfo convert(byte[] data, int type) throws IOException {
        // Reads only the header; nothing is re-encoded.
        return ImageReader.readInfo(data);
    }

    /** The javax.imageio format name of the type; PNG for types it cannot write. */
    public static String getName(int type) {
        switch (type) {
            case ImageTypes.JPEG:
                return "jpeg";
            case ImageTypes.BMP:
                return "bmp";
            case ImageTypes.GIF:
                return "gif";
            case ImageTypes.TIFF:
                return "tiff";
            default:
                // EMF, WMF, WEBP, EPS, PICT and unknown codes all map to png.
                return "png";
        }
    }

    public static boolean hasAlpha(int type) {
        // Only JPEG and BMP count as lacking alpha; every other code, unknown ones too, counts as
        // having it.
        return type != ImageTypes.JPEG && type != ImageTypes.BMP;
    }
}
