package com.calnodor.layout;

/**
 * Runs after every reader: brings the loaded document into the minimal shape the engine relies on
 * (a section whose body holds a paragraph) and leaves it unmodified.
 */
class LoadPostProcessor {
    void process(Document2 document, ParseSettings settings) throws Exception {
        document.ensureMinimum();
        document.getShared().contentOptions.setModified(false);
    }
}
