package com.calnodor.layout;

/** A run fitted to a width (w:fitText, attribute 880): the width in twips and the id that joins the runs fitted together. */
class IdValue {
    private int width;
    /**
     * Runs sharing this id are fitted together to the one width.
     */
    private int id;

    IdValue(int width, int id) {
        this.width = width;
        this.id = id;
    }

    int getWidth() {
        return width;
    }

    void setWidth(int value) {
        width = value;
    }

    int getId() {
        return id;
    }

    /** -1: the run joins the fitted group of the run before it (RTF). */
    void setId(int value) {
        id = value;
    }
}
