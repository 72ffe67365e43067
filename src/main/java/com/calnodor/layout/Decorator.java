package com.calnodor.layout;

import app.stream.Drawable;

/** Adds a decoration (emphasis, outline) around a drawn text span. */
interface Decorator {
    /** The decorated drawing; the two values are the space before and the whole space of the run when isSized, else NaN. */
    Drawable decorate(Drawable span, float leading, float total) throws Exception;

    boolean isSized();
}
