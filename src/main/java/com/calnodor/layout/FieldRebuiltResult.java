package com.calnodor.layout;

/** The update of a field whose result was rebuilt in place (an index, a table of contents): nothing is left to write. */
class FieldRebuiltResult extends FieldOperation {
    FieldRebuiltResult(ContentBlock block) {
        super(block);
    }

    @Override
    void execute() throws Exception {
        // The new result is already in the document; only the layout must catch up.
        getBlock().getDocument().invalidate();
    }
}
