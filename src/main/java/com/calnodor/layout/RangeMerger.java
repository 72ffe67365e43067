package com.calnodor.layout;

/**
 * Joins the text runs at the edges of a range with the runs beside them outside the range, where
 * the two are formatted alike, so that moving content in leaves no needless run splits.
 */
final class RangeMerger {
    private RangeMerger() {
    }

    /** keepFront: at each edge the earlier run keeps the joined text, else the later one does. */
    static void merge(ElementCollection range, boolean keepFront) throws Exception {
        // The end is joined first. If the range is one run that this removes, the parent check
        // below skips the start.
        ContainerNode end = range.getEnd().getNode();
        if (end != null && end.getNodeType() == 21) {
            join(end, end.getNextSibling(), keepFront);
        }
        ContainerNode start = range.getStart().getNode();
        if (start != null && start.getNodeType() == 21 && start.getParentNode() != null) {
            join(start.getPreviousSibling(), start, keepFront);
        }
    }

    private static void join(ContainerNode first, ContainerNode second, boolean keepFront) throws Exception {
        // Only two adjacent text runs (type 21) with equal properties are joined; anything else is
        // left alone.
        if (first == null || second == null || first.getNodeType() != 21 || second.getNodeType() != 21) {
            return;
        }
        NoteRef front = (NoteRef) first;
        NoteRef back = (NoteRef) second;
        if (!front.getProperties().isEqual(back.getProperties())) {
            return;
        }
        // For example, "ab" and "cd" give "abcd" in whichever run is kept.
        String text = front.getText() + back.getText();
        if (keepFront) {
            front.setText(text);
            back.remove();
        } else {
            back.setText(text);
            front.remove();
        }
    }
}
