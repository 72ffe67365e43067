package com.calnodor.layout;

import java.util.HashMap;
import java.util.Map;

/**
 * The RTF keywords that open a state of their own, with the ids the handlers switch on.
 */
final class ControlTable {
    private static final Map<String, ControlToken> tokens = new HashMap<>();

    static {
        // Table of contents entry: \tcn is a \tc entry with the \n switch.
        add("\\tc", 126);
        add("\\tcn", 126);
        // Index entry and its "see" text (\t switch) and bookmark (\r switch).
        add("\\xe", 128);
        add("\\txe", 129);
        add("\\rxe", 130);
    }

    private ControlTable() {
    }

    private static void add(String keyword, int code) {
        tokens.put(keyword, new ControlToken(keyword, code));
    }

    /**
     * Returns the token of a keyword, or null when the keyword has no state of its own.
     */
    static ControlToken find(String keyword) {
        return tokens.get(keyword);
    }
}
