package com.calnodor.layout;

import app.stream.Polyline;

/** Splits a drawn path into its line part and its fill part, so the two can be layered apart. */
class PathStyler {
    /** A copy of the path keeping only the line (keepStroke) or only the fill (keepFill). */
    Polyline style(Polyline path, boolean keepStroke, boolean keepFill) {
        // Works on a deep copy, so clearing the line or the fill never changes the caller's path.
        // With both flags false, neither part is kept.
        Polyline copy = path.deepCopy();
        if (!keepStroke) {
            copy.setStroke(null);
        }
        if (!keepFill) {
            copy.setFill(null);
        }
        return copy;
    }
}
