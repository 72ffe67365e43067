package com.calnodor.layout;

/** A run fitted to a width (w:fitText, attribute 880): the width in twips and the id that joins the runs fitted together. */
class IdValue {
    private final int width;
    private final int id;

    IdValue(int width, int id) {
        this.width = width;
        this.id = id;
    }

    int getWidth() {
        return width;
    }

    int getId() {
        return id;
    }
}
