package com.calnodor.layout;

import java.util.ArrayList;

/** A field code as a list of characters that each keep their run attributes (the EQ field parser reads it). */
class FormattedText {
    private final ArrayList<FormattedChar> chars = new ArrayList<FormattedChar>();

    static FormattedText fromString(String text, ParagraphProperties format) {
        FormattedText result = new FormattedText();
        result.append(text, format);
        return result;
    }

    void append(String text, ParagraphProperties format) {
        for (int i = 0; i < text.length(); i++) {
            // Every character added by one call shares the same format object.
            this.chars.add(new FormattedChar(text.charAt(i), format));
        }
    }

    void add(FormattedChar c) {
        this.chars.add(c);
    }

    FormattedChar get(int index) {
        return this.chars.get(index);
    }

    int getCount() {
        return this.chars.size();
    }

    /** Drops the first count characters. */
    void removeStart(int count) {
        // A count larger than the size clears the whole list instead of throwing, while a negative
        // count throws.
        this.chars.subList(0, Math.min(count, this.chars.size())).clear();
    }

    /** Drops white space at both ends. */
    void trim() {
        // Character.isWhitespace does not count a no-break space, so one at either end is kept;
        // text that is all white space ends up empty.
        while (!this.chars.isEmpty() && Character.isWhitespace(this.chars.get(0).character)) {
            this.chars.remove(0);
        }
        while (!this.chars.isEmpty() && Character.isWhitespace(this.chars.get(this.chars.size() - 1).character)) {
            this.chars.remove(this.chars.size() - 1);
        }
    }
}
