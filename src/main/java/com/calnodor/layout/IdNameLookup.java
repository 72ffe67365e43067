package com.calnodor.layout;

import app.stream.IntObjectMap;

/** The names the document gives to element ids (DocumentBase.getNodeNames), looked up by the DOCX writer. */
final class IdNameLookup {
    private final IntObjectMap names;

    IdNameLookup(IntObjectMap names) {
        this.names = names;
    }

    /** The name of the element id, null when it has none. */
    String getName(int elementId) {
        // The cast requires the map's values to be strings.
        return (String) names.get(elementId);
    }
}
