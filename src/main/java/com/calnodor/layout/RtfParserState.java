package com.calnodor.layout;

import java.nio.charset.Charset;

/**
 * The state of one RTF load: the document, the reader's state stack and the code page in force.
 */
class RtfParserState {
    private final Document2 document;
    private final ParseSettings settings;
    private final StateStack stateStack;
    // \ansi, the RTF default, is code page 1252.
    private Charset decoder = Charset.forName("windows-1252");
    private RtfContentBuilder writer;

    RtfParserState(Document2 document, ParseSettings settings) {
        this.document = document;
        this.settings = settings;
        this.stateStack = new StateStack(new ControlToken("\\rtf", 0), null);
    }

    Document2 getDocument() {
        return document;
    }

    /** The builder of the document's content, one for the load. */
    RtfContentBuilder getWriter() {
        if (writer == null) {
            writer = new RtfContentBuilder(this);
        }
        return writer;
    }

    StateStack getStateStack() {
        return stateStack;
    }

    Charset getDecoder() {
        return decoder;
    }

    void addWarning(int type, String message) {
        if (settings.getWarningCallback() != null) {
            settings.getWarningCallback().warning(new CssError(type, 13, message));
        }
    }
}
