package com.calnodor.layout;

/**
 * A box of text in a line (LayoutCursor2's TEXT entity): one token of a run with the box kind
 * TokenEmitter gives it (9217 for plain text) and its characters, one position per character.
 */
class TextPart extends LayoutBox {
    private final int kind;
    private final String text;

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
        return text.length();
    }
}
