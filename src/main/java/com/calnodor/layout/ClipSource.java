package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Rect;

/** The clip of an image box: the box itself, from its origin, in points (the image's own bounds). */
class ClipSource extends ClipContext {
    ClipSource(ImageNode image) throws Exception {
        // Width and height are converted to points; the origin stays at 0,0.
        super(new Rect(0f, 0f, Codes.toPoints(image.getWidth()), Codes.toPoints(image.getHeight())));
    }
}
