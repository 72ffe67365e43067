package com.calnodor.layout;

/**
 * Node whose start and end parts are assigned from outside; the kind passed at construction is
 * stored as-is and returned by kind().
 */
class LazyChildNode extends EditorBase {

    private int index;
    private Part start;
    private Part end;

    LazyChildNode(DocumentLayout2 p, int kind) {
        super(p);
        this.index = kind;
    }

    @Override
    int kind() {
        return index;
    }

    /**
     * Always false, so edits made through this node are not offered for undo.
     */
    @Override
    boolean supportsUndo() {
        return false;
    }

    @Override
    Part getFirstChild() {
        return start;
    }

    @Override
    void setFirstChild(Part p) {
        start = p;
    }

    @Override
    Part getLastChild() {
        return end;
    }

    @Override
    void setLastChild(Part p) {
        end = p;
    }

    @Override
    LayoutBox2 createTag(BreakBox surface) throws Exception {
        return createSingle(surface);
    }

    // Creates the start part on first access.
    ContentBox hasListener() throws Exception {
        if (getStart() == null) {
            // Only the start part is supplied; once set, later calls return the same ContentBox
            // without attaching again.
            attachParts(null, null, new ContentBox(), false);
        }

        return (ContentBox) getStart();
    }
}
