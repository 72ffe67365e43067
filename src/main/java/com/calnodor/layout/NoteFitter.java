package com.calnodor.layout;

/**
 * Places a column's notes (the line-note or endnote group) into the height left for them (Walker,
 * ColumnFitter): place measures the group's notes in order and keeps those that fit; getHeight is
 * the height they use and isComplete tells whether all of them fit. It only measures: notes that
 * do not fit are not moved on here.
 */
class NoteFitter {
    private int height;
    private boolean complete;
    private Part lastPlaced;

    void place(Group target, int available, boolean soleBox, boolean force) throws Exception {
        height = 0;
        lastPlaced = null;
        complete = true;
        if (target == null) {
            return;
        }
        for (Part p = target.getFirst(); p != null; p = p.getNextSibling()) {
            int h = p.getHeight();
            if (h == Integer.MIN_VALUE) {
                complete = false;
                break;
            }
            h = heightOf(p);
            // A sole box, or a forced placement, keeps at least its first note.
            if (height + h > available && !((soleBox || force) && lastPlaced == null)) {
                complete = false;
                break;
            }
            height += h;
            lastPlaced = p;
        }
    }

    /** The height a note part takes in its group: a line its extent (its metrics' total size), as the lines are laid out. */
    static int heightOf(Part p) throws Exception {
        return p instanceof BoxNode ? p.getExtent() : p.getHeight();
    }

    int getHeight() {
        return height;
    }

    boolean isComplete() {
        return complete;
    }

    Part getLastPlaced() {
        return lastPlaced;
    }
}
