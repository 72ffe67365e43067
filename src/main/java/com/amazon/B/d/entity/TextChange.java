package com.amazon.B.d.entity;

import com.amazon.B.d.e.node2.ContentKind2;

/**
 * A change of text: the text added or removed at an offset.
 */
public class TextChange extends ChangeEntry {

    private final String text;

    public TextChange(int anOffset, int aLength, String aText) {
        // The length is given apart from the text and is stored as given.
        super(anOffset, aLength, ContentKind2.TEXT);
        text = aText;
    }

    public String getText() {
        return text;
    }

    @Override
    public String toString() {
        // Prints as text@offset:text, for example text@3:abc.
        return "text@" + getOffset() + ":" + text;
    }
}
