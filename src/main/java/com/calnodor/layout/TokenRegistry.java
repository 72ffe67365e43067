package com.calnodor.layout;

import java.util.ArrayList;

/** The tokens of a run's text, in text order. */
final class TokenRegistry extends ArrayList<Token> {
    private TokenRegistry() {
    }

    /**
     * This is the only way to create one, because the constructor is private.
     */
    static TokenRegistry create() {
        return new TokenRegistry();
    }
}
