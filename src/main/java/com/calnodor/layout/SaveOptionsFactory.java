package com.calnodor.layout;

/** Picks the image save options from a file name's extension (100 TIFF, 101 PNG, 102 BMP, 103 EMF, 104 JPEG). */
final class SaveOptionsFactory {
    private SaveOptionsFactory() {
    }

    static FileFormat fromFileName(String fileName) {
        // Locale.ROOT keeps the match independent of the default locale (a Turkish locale
        // lowercases "I" differently).
        String name = fileName.toLowerCase(java.util.Locale.ROOT);
        // Any other extension, or none, gives PNG.
        int format = 101;
        if (name.endsWith(".tif") || name.endsWith(".tiff")) {
            format = 100;
        } else if (name.endsWith(".bmp")) {
            format = 102;
        } else if (name.endsWith(".emf")) {
            format = 103;
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            format = 104;
        }
        return new Format100Options(format);
    }
}
