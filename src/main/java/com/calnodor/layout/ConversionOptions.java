package com.calnodor.layout;

/**
 * Options of an HTML import into a document (DocumentBuilder.insertHtml): whether images are
 * fitted to the page width and raster images scaled, and whether the inserted content starts
 * from the builder's current paragraph and run formatting (the case for a string inserted into
 * a document; a whole HTML document starts from defaults).
 */
class ConversionOptions {
    private boolean fitToPageWidth;
    private boolean scaleRasterImages;
    private boolean inheritFormatting = true;

    boolean isFitToPageWidth() {
        return fitToPageWidth;
    }

    void setFitToPageWidth(boolean value) {
        fitToPageWidth = value;
    }

    boolean isScaleRasterImages() {
        return scaleRasterImages;
    }

    void setScaleRasterImages(boolean value) {
        scaleRasterImages = value;
    }

    void setInheritFormatting(boolean value) {
        inheritFormatting = value;
    }

    boolean inheritParagraphProperties() {
        return inheritFormatting;
    }

    boolean inheritCharProperties() {
        return inheritFormatting;
    }
}
