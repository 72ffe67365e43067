package com.calnodor.layout;

/** An element of a drawn line (a table mark): the renderer gets visitTable and hands it to PageLayouter. */
class TableView extends FormFieldNode {
    TableView(Part node) {
        super(node);
    }

    @Override
    void accept(Renderer visitor) throws Exception {
        // The table element picks the renderer's table visit by its own type.
        visitor.visitTable(this);
    }
}
