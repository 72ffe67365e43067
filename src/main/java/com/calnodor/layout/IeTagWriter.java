package com.calnodor.layout;

import common.ByteStreamWriter;

/** Smart tag data of a DOC file: DocWriter does not write smart tags (FileLayout.beginMark), so the table is empty. */
final class IeTagWriter {
    private IeTagWriter() {
    }

    static int write(Document2 document, ByteStreamWriter writer) {
        // Nothing is written, and 0 is returned.
        return 0;
    }
}
