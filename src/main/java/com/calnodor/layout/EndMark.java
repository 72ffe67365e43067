package com.calnodor.layout;

/** A mark drawn at the end of a paragraph, cell or break; the kind says which (PageLayouter.drawEndMark). */
class EndMark extends FormFieldNode {
    private final int kind;

    EndMark(Part node, int kind) {
        super(node);
        this.kind = kind;
    }

    int getKind() {
        return kind;
    }

    @Override
    void accept(Renderer renderer) throws Exception {
        renderer.renderEndMark(this);
    }
}
