package com.calnodor.layout;

/**
 * The DrawingML description of a drawing object: its kind (6 a chart, 8, 9 and 10 groups and
 * canvases that hold other objects; 0-3 and 5 single objects).
 */
class ShapeSpec {
    /**
     * 0 when made with the no-argument constructor.
     */
    private int kind;

    ShapeSpec() {
    }

    ShapeSpec(int kind) {
        this.kind = kind;
    }

    int getKind() {
        return kind;
    }

    void setKind(int value) {
        kind = value;
    }

    /**
     * One size per spec, changed in place through getSize.
     */
    private final ShapeSize size = new ShapeSize();

    ShapeSize getSize() {
        return size;
    }
}
