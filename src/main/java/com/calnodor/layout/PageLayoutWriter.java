package com.calnodor.layout;

import common.ByteStreamWriter;

/** The saved page layout of a DOC file: the model keeps no laid-out pages for it, so nothing is written (length 0). */
final class PageLayoutWriter {
    private PageLayoutWriter() {
    }

    static int write(Document2 document, ByteStreamWriter writer, MessageSink messages) {
        // Always 0; nothing goes to the writer or the message sink.
        return 0;
    }
}
