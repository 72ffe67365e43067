package com.calnodor.layout;

/**
 * Writes the nodes a field's layout built (an EQ field's math object, a form field's run) as the
 * field's result: they are moved out of their detached holder to before the field's end.
 */
class NodeResultWriter extends ResultWriter {
    private final ElementCollection range;

    NodeResultWriter(ContentBlock field, ElementCollection range) {
        super(field);
        this.range = range;
    }

    @Override
    void write() throws Exception {
        // As with a text result, a field without a separator keeps no result.
        if (getField().getFieldSeparator() == null)
            return;
        // Empties the current result before the built nodes are moved in.
        getField().setResultText("");
        LineElement end = getField().getFieldEnd();
        // Moves the nodes from first to last, both included, so they land after the end's previous
        // sibling and just before the end. The detached holder loses them.
        end.getParentNode().moveNodes(this.range.getFirst().getNode(), this.range.getLast().getNode(), end.getPreviousSibling());
    }
}
