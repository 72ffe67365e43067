package com.calnodor.layout;

/**
 * One state of the RTF reader's stack: the keyword in force and the handler that gets the words
 * and text of the state.
 */
class SettingsSource {
    private final ControlToken keyword;
    private final ControlHandler handler;
    private final boolean ownsDestination;
    private boolean keywordSeen;

    SettingsSource(ControlToken keyword, ControlHandler handler, boolean ownsDestination) {
        this.keyword = keyword;
        this.handler = handler;
        this.ownsDestination = ownsDestination;
    }

    ControlToken getKeyword() {
        return keyword;
    }

    ControlHandler getHandler() {
        return handler;
    }

    /**
     * True when the handler was made for this state, so it is ended when the state closes.
     */
    boolean ownsDestination() {
        return ownsDestination;
    }

    /**
     * Set for a state that a keyword opened inside a group: it has no brace of its own.
     */
    void setKeywordSeen(boolean value) {
        keywordSeen = value;
    }

    boolean isImplicit() {
        return keywordSeen;
    }
}
