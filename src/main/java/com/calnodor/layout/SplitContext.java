package com.calnodor.layout;

/** What PathSplitter needs: the document settings and the shape being split. */
class SplitContext {
    /**
     * Untyped: kept and handed back as given, never looked into here.
     */
    private final Object settings;
    private final AutoShape shape;

    SplitContext(Object settings, AutoShape shape) {
        this.settings = settings;
        this.shape = shape;
    }

    Object getSettings() {
        return settings;
    }

    AutoShape getShape() {
        return shape;
    }
}
