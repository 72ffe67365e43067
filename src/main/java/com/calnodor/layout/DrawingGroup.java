package com.calnodor.layout;

import common.ByteStreamWriter;

/** The OfficeArt drawing group of a DOC file (DggInfo): no shapes are written (see DrawingWriter), so it is empty. */
class DrawingGroup {
    void init(NamespaceInfo trackChanges) {
    }

    /** Writes the drawing group and returns its length: 0, nothing to write. */
    int write(ByteStreamWriter table, ByteStreamWriter word, boolean hasHeaders) {
        return 0;
    }
}
