package com.calnodor.layout;

/**
 * Walks the CPs of a position list along the DOC text walk (SectionProcessor): getPosition is the
 * next CP at or after the text, advance(cp) passes the entries at that CP, handing each to fire.
 * The base emits nothing: the text is only split at the positions.
 */
class PositionTracker {
    private DocumentRenderer2 document;
    private PositionList list = PositionList.EMPTY;
    private int index;

    void update(DocumentRenderer2 document, PositionList list, int cp) {
        this.document = document;
        // A null list is taken as empty.
        this.list = list != null ? list : PositionList.EMPTY;
        index = 0;
        // Entries before cp are skipped, so those at cp are still to fire.
        while (index < this.list.positions.length && this.list.positions[index] < cp) {
            index++;
        }
    }

    void update(DocumentRenderer2 document, int[] positions, int cp) {
        // Bare positions get all-null names.
        update(document, new PositionList(positions, new String[positions.length]), cp);
    }

    /** The next CP, or -1 when none is left. */
    int getPosition() {
        return index < list.positions.length ? list.positions[index] : -1;
    }

    void advance(int cp) throws Exception {
        // Entries before cp are passed without firing; each entry at cp fires, duplicates
        // included.
        while (index < list.positions.length && list.positions[index] <= cp) {
            if (list.positions[index] == cp) {
                fire(document.getObjectTable(), list.names[index]);
            }
            index++;
        }
    }

    /** What the entry at the CP makes in the document; nothing here. */
    void fire(DocumentHandler handler, String name) throws Exception {
    }
}
