package com.calnodor.layout;

/**
 * The properties of one paragraph of a shape's text (DrawingML a:pPr): the run formatting its
 * text starts from, which takes the shape style's font reference as its parent (ShapeStyleRenderer).
 */
class TextParagraphProperties {
    /**
     * Made once and changed in place; there is no setter to swap it.
     */
    private final TextStyle runProperties = new TextStyle();

    TextStyle getRunProperties() {
        return runProperties;
    }
}
