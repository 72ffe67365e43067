package com.calnodor.layout;

/** The layout engine of a document: its document and the properties it was made with (nothing calls it yet). */
class DefaultEngine implements LayoutEngine {
    private final Document2 document;
    private final EngineProps properties;

    /**
     * Keeps both references exactly as given, null included.
     */
    DefaultEngine(Document2 document, EngineProps properties) {
        this.document = document;
        this.properties = properties;
    }
}
