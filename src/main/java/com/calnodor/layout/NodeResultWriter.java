package com.calnodor.layout;

/** Writes the text of a range of the document (such as a bookmark) as the field's result. */
class NodeResultWriter extends ResultWriter {
    private final ElementCollection range;

    NodeResultWriter(ContentBlock field, ElementCollection range) {
        super(field);
        this.range = range;
    }

    @Override
    void write() throws Exception {
        getField().setResultText(TextCollector.collectText(this.range));
    }
}
