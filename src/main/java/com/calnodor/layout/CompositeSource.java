package com.calnodor.layout;

/** The shape whose drawing is composited (blended) with what lies below it. */
class CompositeSource {
    private final AutoShape shape;

    private CompositeSource(AutoShape shape) {
        this.shape = shape;
    }

    /**
     * A new wrapper on each call; nothing is cached.
     */
    static CompositeSource from(AutoShape shape) {
        return new CompositeSource(shape);
    }

    AutoShape getShape() {
        return shape;
    }
}
