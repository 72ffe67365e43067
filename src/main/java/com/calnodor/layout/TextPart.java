package com.calnodor.layout;

/**
 * A box of text in a line (LayoutCursor2's TEXT entity): one token of a run with the box kind
 * TokenEmitter gives it (9217 for plain text) and its characters, one position per character.
 */
class TextPart extends LayoutBox {
    private final int kind;
    private String text;

    TextPart(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    int isTopLevelFlow() {
        return kind;
    }

    @Override
    String getText() {
        return text;
    }

    @Override
    int getItemCount() {
        // One position per UTF-16 char, so a surrogate pair takes two positions.
        return text.length();
    }

    /**
     * Splits the box as SpaceBox does: the box inserted after it (the one before it in the text)
     * gets the first nStart characters and this box keeps the rest.
     */
    @Override
    LayoutBox getChild(int nStart) throws Exception {
        // nStart must lie between 0 and the text length, or substring throws. The head is built
        // before this box's text is cut.
        TextPart head = new TextPart(kind, text.substring(0, nStart));
        text = text.substring(nStart);
        insertAfter(head);
        return head;
    }

    /**
     * The width of the character at the position (SpanCache measures a decimal tab's number and
     * LineWrapper a line up to a character with it), with the box's edge spacing at its ends.
     */
    @Override
    int getInnerOffset(int position) throws Exception {
        // A hidden box adds no width at any position.
        if (isHidden()) {
            return 0;
        }
        boolean inlineText = getSection() != null && getOptions().isInlineTextEnabled() && isTextNode();
        // Measures the single char at the position, so the position must be below the text length.
        return getLayoutContext().computeAdvance(getLayoutContext().buildLayout().shape(text.substring(position, position + 1)), 1, inlineText)
                + getEdgeSpacing(position);
    }
}
