package com.calnodor.layout;

/**
 * How shapes and pictures are rendered to images when a flow format (HTML, XAML) saves them:
 * resolution in dots per inch, scale, smoothing, dithering, compression, colour mode and the
 * encoder flags. derive gives a copy that one shape can change.
 */
class Settings implements Cloneable {
    boolean smoothing;
    boolean dither;
    boolean compressed;
    boolean readOnly;
    boolean alphaAllowed;
    boolean checkSize;
    boolean inMemory;
    boolean scaled;
    /**
     * Rendering defaults to 96 dpi at scale 1, with no colour mode and no hook.
     */
    int resolution = 96;
    int flags;
    float scale = 1.0F;
    double ratio = 1.0;
    ImageColorMode colorMode = ImageColorMode.NONE;
    /** Told about each image file before it is written; may rename it or hand in a stream. Null: none. */
    ImageSavingHook hook;

    /**
     * The copy is shallow: the hook is shared with the original, while the numbers and flags
     * belong to the copy alone.
     */
    Settings derive() {
        try {
            return (Settings)clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
