package com.calnodor.layout;

/** A note reference mark of a drawn line: drawn (visitNote) only while it is visible. */
class NoteView extends FormFieldNode {
    private boolean visible = true;

    NoteView(Part node) {
        super(node);
    }

    boolean isVisible() {
        return visible;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitNote(this);
    }
}
