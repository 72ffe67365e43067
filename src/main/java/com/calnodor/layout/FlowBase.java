package com.calnodor.layout;

/**
 * Layout node of a text flow: the flow part it lays out, the flow being rendered, and the minimum
 * and maximum widths (points) set from a floater that hosts the flow.
 */
abstract class FlowBase extends LayoutNode2 {

    /**
     * The flow part this node lays out. It is fixed at construction.
     */
    protected Part owner;

    /**
     * The flow being rendered, which can differ from owner.
     */
    protected Part current;

    /**
     * Both widths stay 0 until a hosting floater sets them.
     */
    private float minWidth;

    private float maxWidth;

    FlowBase(final Part owner) {
        super(owner);
        this.owner = owner;
    }

    float getMinWidth() throws Exception {
        return minWidth;
    }

    void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }

    float getMaxWidth() throws Exception {
        return maxWidth;
    }

    void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
    }

    /**
     * This starts EMPTY rather than null, so getBounds of an unclipped flow never returns null.
     */
    private app.stream.Rect rect = app.stream.Rect.EMPTY;

    /** The flow's clip: empty but for a bordered table that runs past its parent's bottom. */
    void setRect(app.stream.Rect rect) throws Exception {
        this.rect = rect;
    }

    @Override
    app.stream.Rect getBounds() throws Exception {
        return rect;
    }

    abstract void accept(Renderer renderer) throws Exception;
}
