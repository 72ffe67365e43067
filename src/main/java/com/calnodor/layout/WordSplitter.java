package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * Cuts a run's text into the tokens TokenEmitter dispatches on their first character: a run of
 * spaces, each reference mark (2 footnote, 5 annotation), en space, joiner (ZWNJ, ZWJ) and direction
 * mark (LRM, RLM) on its own, and the text between them; in small caps the text is also cut where
 * lower-case letters meet other characters. No token is empty; the text is not rewritten, so
 * changed() is false.
 */
final class WordSplitter {
    private final List<String> tokens = new ArrayList<>();

    WordSplitter(String text, WrapOptions options) {
        int start = 0;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Spaces in a row become one token. The pending text is added first, so "a  b" gives
            // "a", "  ", "b".
            if (c == ' ') {
                int end = i;
                while (end < text.length() && text.charAt(end) == ' ') {
                    end++;
                }
                add(text, start, i);
                tokens.add(text.substring(i, end));
                start = i = end;
            } else if (isSingle(c)) {
                add(text, start, i);
                tokens.add(String.valueOf(c));
                start = ++i;
            } else {
                // In small caps the text is cut where lower case meets anything else. "abCD" gives
                // "ab", "CD"; "aB1" gives "a", "B1". The i > start test keeps the cut from making
                // an empty token.
                if (options.smallCaps && i > start && Character.isLowerCase(c) != Character.isLowerCase(text.charAt(i - 1))) {
                    add(text, start, i);
                    start = i;
                }
                i++;
            }
        }
        // Adds the text after the last cut. Empty input yields no tokens.
        add(text, start, text.length());
    }

    private static boolean isSingle(char c) {
        return c == 2 || c == 5 || c == '\u2002' || c == '\u200c' || c == '\u200d' || c == '\u200e' || c == '\u200f';
    }

    private void add(String text, int start, int end) {
        if (end > start) {
            tokens.add(text.substring(start, end));
        }
    }

    Iterable<String> tokens() {
        return tokens;
    }

    boolean changed() {
        return false;
    }
}
