package com.calnodor.layout;

/**
 * The drawing-layer state the document layout keeps for its elements (Attributes.setLayerFlag,
 * resetLayer and getLayoutContext): the current layer and its context. Nothing in the first
 * commit reads the layer or sets a context, so it is a plain holder; clear drops both.
 */
class LayerState {
    private int layer;
    private LayerContext context;

    LayerContext getContext() {
        return context;
    }

    /**
     * Leaves the context as it is; only clear drops it.
     */
    void setLayer(int layer) {
        this.layer = layer;
    }

    void clear() {
        // Back to the state of a new instance.
        layer = 0;
        context = null;
    }
}
