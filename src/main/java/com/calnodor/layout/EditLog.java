package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The box edits the layout makes in the text it lays out (DocumentLayout2.getEdits): LineWrapper
 * queues the hyphen box it adds after a line's last mark and applies the edit at once, and removes
 * that box again when the line is laid out anew. The links and the editor's EditRecord are made by
 * LayoutBox.insertAfter / unlinkFromChain.
 */
class EditLog {
    private final ArrayList<LayoutBox[]> pending = new ArrayList<>();

    /** Queues box to go after the mark (the box joins the mark's editor, as insertAfter sets it). */
    void insert(EditorBase section, LayoutBox after, LayoutBox box) {
        pending.add(new LayoutBox[] { after, box });
    }

    void apply() throws Exception {
        // Edits run in queue order; the queue is cleared only after every edit has been applied.
        for (LayoutBox[] edit : pending) {
            edit[0].insertAfter(edit[1]);
        }
        pending.clear();
    }

    /** Unlinks box: the box after it removes its previous box. A box with no follower stays. */
    void remove(LayoutBox box) throws Exception {
        LayoutBox next = box.getNextNode();
        // unlinkFromChain on the follower removes its previous box, which is box itself.
        if (next != null) {
            next.unlinkFromChain();
        }
    }
}
