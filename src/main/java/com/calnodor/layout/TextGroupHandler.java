package com.calnodor.layout;

/**
 * Base of the RTF destination handlers whose text goes into the document (index and table of
 * contents entries...): the text of the group is written at the content builder's position.
 */
abstract class TextGroupHandler extends ControlHandler {
    private final RtfParserState state;

    TextGroupHandler(RtfParserState state) {
        super(state);
        // Kept here so subclasses can reach the content builder and the document.
        this.state = state;
    }

    /** The builder of the document's content. */
    RtfContentBuilder getWriter() {
        return state.getWriter();
    }

    DocumentBase getDocumentState() {
        return state.getDocument();
    }

    @Override
    void handleText(ControlReader text) throws Exception {
        // Each chunk is appended at the builder's current position as soon as it is read.
        getWriter().appendText(text.getText());
    }
}
