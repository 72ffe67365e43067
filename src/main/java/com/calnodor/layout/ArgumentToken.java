package com.calnodor.layout;

/** One argument of a field code as written: its text (with the quotes when it was quoted). */
class ArgumentToken {
    private final String text;
    private final boolean quoted;

    ArgumentToken(String text, boolean quoted) {
        this.text = text;
        this.quoted = quoted;
    }

    String getText() {
        return this.text;
    }

    boolean isQuoted() {
        return this.quoted;
    }

    /** The text without its quotes; an escaped quote inside stands for a quote. */
    String getValue() {
        if (!this.quoted) {
            return this.text;
        }
        // A text with no closing quote loses only its opening one, so "ab gives ab, and a lone
        // quote gives an empty text.
        String inner = this.text.length() >= 2 && this.text.endsWith("\"") ? this.text.substring(1, this.text.length() - 1) : this.text.substring(1);
        // Then each backslash-quote pair becomes a plain quote.
        return inner.replace("\\\"", "\"");
    }
}
