package com.calnodor.layout;

/** Removes the text runs that hold no text (the walk takes each next sibling before visiting). */
class CleanupVisitor extends Visitor {
    @Override
    public int visitNoteRef(NoteRef node) throws Exception {
        if (node.getText().length() == 0) {
            node.remove();
        }
        return 0;
    }
}
