package com.calnodor.layout;

/** The row formatting the builder gives the table rows it starts, kept on the builder's row attributes. */
public class FramesHelper {
    private final StylePropertyHolder source;

    FramesHelper(StylePropertyHolder source) {
        // Stores the reference it is given.
        this.source = source;
    }
}
