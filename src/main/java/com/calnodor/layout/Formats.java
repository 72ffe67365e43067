package com.calnodor.layout;

import app.stream.ImageTypes;

/** The image save format (100 TIFF, 101 PNG, 102 BMP, 103 EMF, 104 JPEG) that writes an image type; PNG for the others. */
final class Formats {
    private Formats() {
    }

    static int get(int imageType) {
        switch (imageType) {
            case ImageTypes.TIFF: return 100;
            case ImageTypes.BMP: return 102;
            case ImageTypes.EMF: return 103;
            case ImageTypes.JPEG: return 104;
            // PNG and every type without a case of its own get 101.
            default: return 101;
        }
    }
}
