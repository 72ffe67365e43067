package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The save pass's list of the drawing objects of the document in the order met, kept apart for
 * the main text and for text boxes (a binary document anchors them in two tables); initialize
 * numbers them in that order once the walk is done.
 */
class TagWriter {
    private final LineLayout context;
    private final ArrayList<Node2> mainShapes = new ArrayList<>();
    private final ArrayList<Node2> textBoxShapes = new ArrayList<>();

    TagWriter(LineLayout context) {
        this.context = context;
    }

    void addShape(Node2 shape, boolean inTextBox) {
        (inTextBox ? this.textBoxShapes : this.mainShapes).add(shape);
    }

    /** The shapes of the main text (false) or of text boxes (true), in document order. */
    ArrayList<Node2> getShapes(boolean inTextBox) {
        // The list itself is returned, not a copy, so changes made through it are seen here.
        return inTextBox ? this.textBoxShapes : this.mainShapes;
    }

    /** Drops the shapes a later step took out of the tree, so the lists hold what is written. */
    void initialize() {
        // A shape with no parent was taken out of the tree after it was added. Call this after the
        // walk, before the lists are read.
        this.mainShapes.removeIf(shape -> shape.getParentNode() == null);
        this.textBoxShapes.removeIf(shape -> shape.getParentNode() == null);
    }
}
