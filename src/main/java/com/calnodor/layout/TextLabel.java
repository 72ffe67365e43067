package com.calnodor.layout;

/**
 * A text box drawn beside a line that is not part of the text: the line number PageLayouter
 * places left of the margin. It keeps its own position (set with setLeft/setTop) and measures its
 * text with its character style; bind makes the line it numbers its parent.
 */
class TextLabel extends LayoutBox {
    private final String text;
    private int top;

    TextLabel(String text) {
        this.text = text;
    }

    /** A plain text box (TokenEmitter's kind for plain text). */
    @Override
    int isTopLevelFlow() {
        return 9217;
    }

    @Override
    String getText() {
        return text;
    }

    void setStyle(CharStyle style) throws Exception {
        // Set the style before measuring: getRightMargin and measure read the font face from this
        // layout context.
        setLayoutContext(style);
    }

    void setLeft(int x) throws Exception {
        // The x is stored through setAscent and read back from there.
        setAscent(x);
    }

    void setTop(int y) {
        top = y;
    }

    /** The y set with setTop (a line's boxes take theirs from the line). */
    @Override
    int getDescent() {
        return top;
    }

    /** The height: the line height of the label's font. */
    @Override
    int getRightMargin() {
        return getLayoutContext().getFace().getLineHeight(true);
    }

    /**
     * The height the label takes in a story of the given kind (EditorBase.getRole): the line
     * height of its font; the kind is not read (FontFace measures all boxes alike).
     */
    int measure(int role) {
        // The role is not read; isTextNode picks the line height variant.
        return getLayoutContext().getFace().getLineHeight(isTextNode());
    }

    /** The label belongs to the given line: its parent (getBlockContainer). */
    void bind(BoxNode line) {
        setParent(line);
    }
}
