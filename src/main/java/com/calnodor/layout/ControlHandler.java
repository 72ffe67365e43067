package com.calnodor.layout;

/**
 * Base of the RTF destination handlers. The reader hands each state's handler the keyword that
 * opened the state (start), the other control words (handleControl), the text (handleText) and the
 * state's end (end), and asks it for the handler of a keyword's state (createChild). A handler
 * ignores what it does not override.
 */
abstract class ControlHandler {
    private final RtfParserState state;

    ControlHandler(RtfParserState state) {
        this.state = state;
    }

    /**
     * The keyword of the reader's current state. A handler that returns itself from createChild
     * sees the keyword of that inner state here.
     */
    ControlToken getToken() {
        return state.getStateStack().getCurrent().getKeyword();
    }

    void start(ControlReader keyword) throws Exception {
    }

    void end() throws Exception {
    }

    void handleControl(ControlReader word) throws Exception {
    }

    void handleText(ControlReader text) throws Exception {
    }

    /**
     * Returns the handler of the state that the keyword opens, or null when this handler has none
     * (the keyword then reaches handleControl as a plain word).
     */
    ControlHandler createChild(ControlToken keyword) throws Exception {
        return null;
    }

    /**
     * A plain group opens inside this handler's state.
     */
    void onGroupStart() throws Exception {
    }

    /**
     * A plain group inside this handler's state has closed.
     */
    void onGroupEnd() throws Exception {
    }

    /**
     * A container gets each piece of text at once; any other handler gets the text collected up
     * to its final piece.
     */
    boolean isContainer() {
        return false;
    }
}
