package com.calnodor.layout;

/** View of a leaf frame (a text frame that holds lines): visitLeaf, its parts, endLeaf. */
class LeafView extends LayoutView {
    private final boolean primary;

    LeafView(Part part, boolean primary) {
        super(part);
        this.primary = primary;
    }

    /** The main text frame of the page (as opposed to headers, notes and text boxes). */
    boolean isPrimary() {
        return primary;
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitLeaf(this);
        // A part that is no Group has no children, but visitLeaf and endLeaf are still called as a
        // pair.
        if (element instanceof Group) {
            layoutParts(visitor, ((Group) element).getFirst());
        }
        visitor.endLeaf(this);
    }
}
