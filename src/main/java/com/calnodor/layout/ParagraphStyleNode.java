package com.calnodor.layout;

/**
 * A shading: given by a CSS colour (the page background), pushed on the TextBuffer like a paragraph's
 * shading; or a cell's shading (w:shd, the FillSpec under cell attribute 3170), whose texture and
 * colours the setters write through.
 */
class ParagraphStyleNode {
    private String backgroundColor;
    private FillSpec fill;

    /**
     * An instance made this way has no FillSpec, so only the CSS colour methods may be used on it.
     */
    ParagraphStyleNode() {
    }

    /** The shading that writes to the given stored shading. */
    ParagraphStyleNode(FillSpec fill) {
        this.fill = fill;
    }

    /** The pattern (0 clear, 1 solid, else a percentage or hatch code). */
    void setTexture(int texture) {
        // This writes straight into the stored FillSpec passed to the constructor.
        this.fill.setPattern(texture);
    }

    void setForegroundColor(java.awt.Color color) {
        // A null colour clears the stored one. getRGB packs alpha, red, green and blue into one
        // int.
        this.fill.setForeColor(color == null ? null : new app.stream.ArgbColor(color.getRGB()));
    }

    void setBackgroundColor(java.awt.Color color) {
        this.fill.setBackColor(color == null ? null : new app.stream.ArgbColor(color.getRGB()));
    }

    /**
     * This returns only the CSS colour; the FillSpec's back colour is never read here.
     */
    String getBackgroundColor() {
        return this.backgroundColor;
    }

    void setBackgroundColor(String cssColor) {
        this.backgroundColor = cssColor;
    }
}
