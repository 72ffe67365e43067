package com.calnodor.layout;

/**
 * Runs after every reader: brings the loaded document into the minimal shape the engine relies on
 * (a section whose body holds a paragraph, tables whose columns are laid out) and leaves it unmodified.
 */
class LoadPostProcessor {
    void process(Document2 document, ParseSettings settings) throws Exception {
        document.ensureMinimum();
        // Each table's columns are laid out from its cells' preferred widths and its grid.
        for (Object table : document.listNodes(5, true).toArray()) {
            TableLayoutEngine.layoutTable((Table) table, true);
        }
        document.getShared().contentOptions.setModified(false);
    }
}
