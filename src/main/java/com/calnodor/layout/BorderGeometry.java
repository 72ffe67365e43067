package com.calnodor.layout;

import app.stream.Rect;

/** A page border box to draw: its rectangle and its four edges (left, top, right, bottom). */
class BorderGeometry {
    private final Edge[] edges;
    /**
     * Rect.EMPTY until setBounds is called, so getBorders starts out non-null.
     */
    private Rect bounds = Rect.EMPTY;
    private boolean bold;

    BorderGeometry(Edge[] edges) {
        // Four edges are expected: the getters read indexes 0 to 3.
        this.edges = edges;
    }

    /** Some side is drawn. */
    boolean isVisible() {
        for (Edge edge : edges) {
            // A null side counts as not drawn.
            if (edge != null && edge.isVisible()) {
                return true;
            }
        }
        return false;
    }

    boolean isBold() {
        return bold;
    }

    void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * The border is drawn over the page content rather than under it (LayoutNode). The one
     * flag the geometry keeps (setBold, from the section's border settings) is the border's z-order.
     */
    boolean isForeground() {
        return bold;
    }

    void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    /** The rectangle the edges are drawn on. */
    Rect getBorders() {
        return bounds;
    }

    Edge getLeft() {
        return edges[0];
    }

    Edge getTop() {
        return edges[1];
    }

    Edge getRight() {
        return edges[2];
    }

    Edge getBottom() {
        return edges[3];
    }
}
