package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The save pass's note of the DrawingML shapes of a story whose alternative text must be kept:
 * a shape without a name gets one ("Picture N" by its id) at the story's end, as the written
 * docPr/cNvPr needs a name.
 */
class AnnotationWriter {
    private final ArrayList<Node2> shapes = new ArrayList<>();

    void addShape(Node2 shape) {
        this.shapes.add(shape);
    }

    void finish() {
        for (Node2 shape : this.shapes) {
            // Only unnamed shapes with a nonzero id get a name: id 5 gives "Picture 5".
            if (!app.stream.Strings.hasText(shape.getName()) && shape.getId() != 0) {
                shape.setName("Picture " + shape.getId());
            }
        }
        // The list is cleared so the next story starts empty.
        this.shapes.clear();
    }
}
