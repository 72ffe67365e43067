package com.amazon.processing;

import com.amazon.format.header.FileHeader;
import com.amazon.image.loader.ImageLoader;

/**
 * Processor of an image read through an image loader; the image is already loaded, so there is no
 * file header.
 */
public class ImageProcessor implements Processor {
    private final ImageLoader loader;
    private final int kind;

    public ImageProcessor(ImageLoader loader, int kind) {
        this.loader = loader;
        this.kind = kind;
    }

    @Override
    public FileHeader getFileHeader() {
        // Null, as the Processor contract allows for inputs with no file.
        return null;
    }

    @Override
    public String getName() {
        // Example: kind 3 gives "ImageProcessor-3".
        return "ImageProcessor-" + kind;
    }
}
