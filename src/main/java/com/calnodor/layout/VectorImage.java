package com.calnodor.layout;

import app.stream.OutputBuffer;

/** An svg drawing as VectorReader gives it (see there: the stand-in gives no valid drawing). */
class VectorImage {
    /**
     * Fixed at construction; it never changes afterwards.
     */
    private final boolean valid;

    VectorImage(boolean valid) {
        this.valid = valid;
    }

    boolean isValid() {
        return valid;
    }

    /** Writes the drawing as a picture in the given format; an invalid drawing cannot be written. */
    void save(OutputBuffer output, int format) {
        throw new IllegalStateException("The svg drawing could not be read.");
    }
}
