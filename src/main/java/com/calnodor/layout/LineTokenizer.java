package com.calnodor.layout;

import java.text.Normalizer;

/**
 * Holds the text of one token of a run on its way to the span writer (TokenEmitter.addToken). The
 * switches it is taken under (wrap enabled, right to left, language, break mode) change nothing in
 * this plain form: the text goes on as it is. normalize()
 * puts the text in composed form (NFC), so a base letter and its combining marks measure as one.
 */
final class LineTokenizer {
    private String text;

    LineTokenizer(String text, boolean wrapEnabled, boolean rightToLeft, int language, int mode) {
        tokenize(text, wrapEnabled, rightToLeft, language, mode);
    }

    void tokenize(String text, boolean wrapEnabled, boolean rightToLeft, int language, int mode) {
        this.text = text;
    }

    void normalize() {
        // The check avoids building a new string when the text is already composed. For example,
        // "e" followed by a combining acute becomes one "é".
        if (!Normalizer.isNormalized(text, Normalizer.Form.NFC)) {
            text = Normalizer.normalize(text, Normalizer.Form.NFC);
        }
    }

    boolean endsWithSpace() {
        return text.endsWith(" ");
    }

    /** The text, which the tokenizer then lets go. */
    String takeText() {
        String taken = text;
        // After this the tokenizer holds an empty string, so endsWithSpace is false until tokenize
        // is called again.
        text = "";
        return taken;
    }
}
