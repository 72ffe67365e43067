package com.calnodor.layout;

/**
 * Base of the RTF property-word handlers: each tells whether it took a control word.
 */
abstract class RtfWordHandler {
    /**
     * Final: a handler stays tied to the one parser state it was built with.
     */
    private final RtfParserState state;

    RtfWordHandler(RtfParserState state) {
        this.state = state;
    }

    RtfParserState getState() {
        return state;
    }

    protected abstract boolean handleControl(ControlReader control) throws Exception;

    protected abstract boolean handleNumericControl(ControlReader control) throws Exception;
}
