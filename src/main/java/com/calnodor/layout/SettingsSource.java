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
    /*
     * The formatting in force in this state: an RTF group starts with its enclosing group's
     * formatting and its changes end with it (StateStack.push copies them).
     */
    private ParagraphProperties runProperties = new ParagraphProperties();
    private CharProperties paragraphProperties = new CharProperties();
    private MarkerData sectionProperties = new MarkerData();
    /** The table row format of the group (RTF row words), or null: no destination handler fills it yet. */
    private Config tableState;

    Config getTableState() {
        return tableState;
    }


    /**
     * Formatting starts empty. A state inside a group takes its parent's formatting through
     * inherit.
     */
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

    /**
     * Reads the flag that setKeywordSeen sets; it stays false until then.
     */
    boolean isImplicit() {
        return keywordSeen;
    }

    /*
     * The getters hand out copies: each node keeps the formatting it was made with, whatever the
     * state changes later.
     */

    /** The character formatting in force. */
    ParagraphProperties getRunProperties() {
        return runProperties.deepClone();
    }

    /** The character formatting in force itself, for the words that change it (RtfBodyHandler). */
    ParagraphProperties getRunFormat() {
        // Returns the live object, not a copy. Changes made through it apply to this state and to
        // groups that inherit from it afterwards.
        return runProperties;
    }

    /**
     * The paragraph formatting a paragraph ended in this state takes. One set for paragraphs
     * in and out of table rows (inRow is not used; the table state words are not read yet).
     */
    CharProperties getParagraphProperties(boolean inRow) {
        return paragraphProperties.deepClone();
    }

    /** The paragraph formatting in force, for the handlers that change it (RtfParagraphHandler). */
    ParseScope getScope() {
        return new ParseScope(paragraphProperties);
    }

    /** The section formatting in force. */
    MarkerData getSectionProperties() {
        return sectionProperties.deepClone();
    }

    /** The section formatting in force itself, for the words that change it (RtfBodyHandler). */
    MarkerData getSectionFormat() {
        // Returns the live object, not a copy, like getRunFormat.
        return sectionProperties;
    }

    /** Starts this state with copies of the enclosing state's formatting. */
    void inherit(SettingsSource parent) {
        // Deep copies are needed here, or a group's changes would leak into the enclosing state
        // and outlive the group.
        runProperties = parent.runProperties.deepClone();
        paragraphProperties = parent.paragraphProperties.deepClone();
        sectionProperties = parent.sectionProperties.deepClone();
    }
}
