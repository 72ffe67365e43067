package com.calnodor.layout;

/**
 * The box a formula gets for a run that holds only the object placeholder character
 * (NodeConstants.MARKER_PREFIX): TextRunParser adds it to the formula node, or to the element
 * before it. The object itself is not laid out inside a formula, so the box is an invisible
 * empty element, which LayoutBox3 sizes like a glyph.
 */
class MarkerLabel extends LayoutBox3 {
    MarkerLabel(DocumentBase context) {
        // Each label gets its own new, empty ParagraphProperties and has no source element.
        super(context, null, new ParagraphProperties(), false);
    }
}
