package com.calnodor.layout;

import java.util.ArrayList;

/** Field types by what they do. */
final class FieldKinds {
    private FieldKinds() {
    }

    /** The numbering fields (AUTONUMOUT 52, AUTONUMLGL 53, AUTONUM 54, LISTNUM 90): their result is a list number. */
    static boolean isListField(int type) {
        return type == 52 || type == 53 || type == 54 || type == 90;
    }

    /**
     * Copies of the runs the list field's start carries in front of it (the text of its number),
     * for a copy of the field: the runs directly before the start, back to the first other node.
     */
    static ArrayList<NoteRef> collectTexts(FieldBegin begin, ContentBlock owner) throws Exception {
        ArrayList<NoteRef> texts = new ArrayList<NoteRef>();
        ContainerNode node = begin.getPreviousSibling();
        // Walking back, it stops at the first node that is not of type 21, the run type cast
        // below.
        while (node != null && node.getNodeType() == 21) {
            // Each copy goes in at index 0, so the list ends in document order.
            texts.add(0, (NoteRef) node.cloneNode(true));
            node = node.getPreviousSibling();
        }
        return texts;
    }
}
