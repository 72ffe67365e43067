package com.calnodor.layout;

import app.stream.Group;

/**
 * Bends the drawn text of a WordArt shape (shape types 136-175) to its preset warp. No warp
 * geometry is known to the program, so the content is returned unchanged: the text is drawn
 * straight.
 */
class ShapeWarper {
    private final Document2 document;

    ShapeWarper(Document2 document) {
        this.document = document;
    }

    Group warp(Group content, int shapeType) {
        // Returns the group passed in, the same object, for every shape type.
        return content;
    }
}
