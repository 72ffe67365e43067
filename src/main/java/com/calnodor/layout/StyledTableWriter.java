package com.calnodor.layout;

/**
 * CSS kind 1: the rules go into a style element of the document; the elements keep their inline
 * styles for what the rules do not give. Its block writer is handed in after it is built, as
 * lists are styled by classes there.
 */
class StyledTableWriter extends CssWriter {
    private BlockWriter blockWriter;

    StyledTableWriter(Document2 document, boolean savingNode, SaveOptions options, TextBuffer textBuffer, HtmlOutputListener listener, ElementRenderer elementRenderer, WarningCollector warnings) {
        super(document, savingNode, options, textBuffer, listener, elementRenderer, warnings);
    }

    /**
     * Set after construction, so getBlockWriter returns null until this has been called.
     */
    void setBlockWriter(BlockWriter blockWriter) {
        this.blockWriter = blockWriter;
    }

    BlockWriter getBlockWriter() {
        return this.blockWriter;
    }
}
