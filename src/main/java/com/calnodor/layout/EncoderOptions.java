package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Collects the resources (images, fonts, HTML parts) of a save whose output is one container,
 * in the order they were written, instead of writing them to files.
 */
class EncoderOptions {
    private final ArrayList<EmbeddedImage> images = new ArrayList<>();

    /**
     * Parts keep the order they were added in, and duplicates are kept.
     */
    void add(EmbeddedImage part) {
        this.images.add(part);
    }

    /**
     * Same as add.
     */
    void savePart(EmbeddedImage part) {
        add(part);
    }

    ArrayList<EmbeddedImage> getImages() {
        return this.images;
    }
}
