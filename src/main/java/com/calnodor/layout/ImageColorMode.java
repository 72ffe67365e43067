package com.calnodor.layout;

/** The colours of the images a flow format renders: unchanged, grayscale or black and white. */
public enum ImageColorMode {
    /**
     * The images keep their own colours.
     */
    NONE,
    GRAYSCALE,
    BLACK_AND_WHITE
}
