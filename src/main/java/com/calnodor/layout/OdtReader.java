package com.calnodor.layout;

import app.stream.DataStream;
import app.stream.MemoryStream;

/**
 * Loads OpenDocument text (60/61). The engine holds only parts of an ODT reader (page layouts,
 * PageLayoutReader) and no reader of the content part, so such documents are refused.
 */
class OdtReader {
    private final DataStream stream;
    private final Document2 document;
    private final MemoryStream sourceStream;

    OdtReader(DataStream stream, Document2 document, MemoryStream sourceStream) {
        this.stream = stream;
        this.document = document;
        this.sourceStream = sourceStream;
    }

    /**
     * This always throws, whatever the stream holds, so a load is refused before any content is
     * touched.
     */
    void read() throws Exception {
        throw new UnsupportedFileFormatException("Loading OpenDocument text is not supported.");
    }
}
