package com.calnodor.layout;

/**
 * Runs after every reader: brings the loaded document into the minimal shape the engine relies on
 * (a section whose body holds a paragraph, tables whose columns are laid out) and leaves it unmodified.
 */
class LoadPostProcessor {
    void process(Document2 document, ParseSettings settings) throws Exception {
        document.ensureMinimum();
        // Each table's columns are laid out from its cells' preferred widths and its grid. A table with
        // neither a grid nor a width of its own is left to the page layout (the engine would give each
        // of its columns 360 twips).
        for (Object node : document.listNodes(5, true).toArray()) {
            Table table = (Table) node;
            if (table.getSettings().get(5107) != null || !table.getPreferredWidth().isAuto()) {
                TableLayoutEngine.layoutTable(table, true);
            }
        }
        // Last step: the fix-ups above must not leave the freshly loaded document marked as
        // changed.
        document.getShared().contentOptions.setModified(false);
    }
}
