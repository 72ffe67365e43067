package com.calnodor.layout;

/**
 * Readies a node for a text comparison: an inline node that shows text but is not a text run (a
 * special character such as a tab) is replaced in its story by a run with the same text and
 * formatting, so the comparison can split it and record formatting changes on it.
 */
final class NodePreparer {
    private NodePreparer() {
    }

    static void prepare(ContainerNode node) throws Exception {
        // Text runs and non-inline nodes stay as they are. A node with no parent has no story to
        // be replaced in, so it is left alone.
        if (node instanceof NoteRef || !(node instanceof NoteBlock) || node.getParentNode() == null) {
            return;
        }
        NoteBlock inline = (NoteBlock) node;
        // The formatting is deep-cloned, so later changes to the run's formatting leave the
        // removed node's properties untouched.
        NoteRef run = new NoteRef(node.getDocument(), inline.getText(),
                inline.getProperties().deepClone());
        // Inserted before the removal so the run takes the node's exact place among its siblings.
        node.getParentNode().insertBefore(run, node);
        node.remove();
    }
}
