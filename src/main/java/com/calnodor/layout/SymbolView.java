package com.calnodor.layout;

/**
 * View of a section of a page for drawing (PageLayouter draws its lines between startPage and
 * finishPage): visitSymbol, its parts, endSymbol. root is the section's first line box.
 */
class SymbolView extends LayoutView {
    final Part root;

    SymbolView(Part section) {
        super(section);
        this.root = section instanceof Group ? ((Group) section).getFirst() : section;
    }

    /** The packed origin of the section. */
    long getPosition() throws Exception {
        return getOffsetKey();
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        visitor.visitSymbol(this);
        if (element instanceof Group) {
            layoutParts(visitor, ((Group) element).getFirst());
        }
        visitor.endSymbol(this);
    }
}
