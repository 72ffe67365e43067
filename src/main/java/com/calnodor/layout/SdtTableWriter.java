package com.calnodor.layout;

import common.ByteStreamWriter;

/** Structured document tags of a DOC file: not supported in DOC (DocWriter warns), so the table is empty. */
class SdtTableWriter {
    int write(Document2 document, ByteStreamWriter writer) {
        // Always 0: nothing is written, so the table stays empty.
        return 0;
    }
}
