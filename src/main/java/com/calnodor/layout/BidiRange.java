package com.calnodor.layout;

import java.text.Bidi;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The visual order of a line's boxes (LineWrapper.finish). The boxes keep their logical sibling
 * links; the visual order is laid over them as the chain links (LayoutBox setPrevChainNode /
 * setNextChainNode, which getPrevChainNodeRaw walks forward as it walks the siblings without
 * them). Each box has the level the bidi algorithm (java.text.Bidi) gives its text in the line;
 * runs are reversed from the highest level down to level 1, as the algorithm's rule L2 does.
 * Levels per box, not per character. The chain runs left to right: getStart is the leftmost box.
 */
class BidiRange {
    private LayoutBox start;
    private LayoutBox end;

    /** Puts the boxes from first to last (logical order, both on one line) in visual order. */
    void compute(LayoutBox first, LayoutBox last) throws Exception {
        ArrayList<LayoutBox> boxes = new ArrayList<>();
        // last must be reachable from first through getPrevNode. If it is not, the walk runs on
        // until the chain ends.
        for (LayoutBox box = first; box != null; box = box == last ? null : box.getPrevNode()) {
            // Old chain links are cleared first, so a line left in logical order keeps no stale
            // visual neighbours.
            box.clearChainNodes();
            boxes.add(box);
        }
        BoxNode line = first.getBlockContainer();
        boolean rightToLeft = line != null && line.isRightToLeft();
        // The boxes' texts run through the bidi algorithm as one line; a box takes the level of
        // its first character. A box without text stands as a neutral; one in a right-to-left
        // run that holds no letter (a space, a mark) stands as a right-to-left mark.
        StringBuilder text = new StringBuilder();
        int[] levels = new int[boxes.size()];
        for (int i = 0; i < levels.length; i++) {
            // levels[i] first holds the box's start offset in the joined text; it is replaced by
            // the box's level below.
            levels[i] = text.length();
            String t = boxes.get(i).getText();
            CharStyle style = boxes.get(i).getLayoutContext();
            boolean letters = t != null && t.codePoints().anyMatch(Character::isLetter);
            text.append(style != null && style.getBidiRun().isActive() && !letters ? "\u200f" : t == null || t.isEmpty() ? "\ufffc" : t);
        }
        // A left-to-right line with no right-to-left text stands in its logical order.
        char[] chars = text.toString().toCharArray();
        // The early return leaves the chain links cleared, with start and end at the logical ends.
        if (!rightToLeft && !Bidi.requiresBidi(chars, 0, chars.length)) {
            start = first;
            end = last;
            return;
        }
        Bidi bidi = new Bidi(text.toString(), rightToLeft ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT);
        int max = 0;
        for (int i = 0; i < levels.length; i++) {
            levels[i] = bidi.getLevelAt(levels[i]);
            max = Math.max(max, levels[i]);
        }
        ArrayList<LayoutBox> visual = new ArrayList<>(boxes);
        // Example: levels 0,1,1,2 for boxes A B C D. The level-2 run is D alone; the level-1 run B
        // C D reverses, giving A D C B.
        for (int level = max; level >= 1; level--) {
            int i = 0;
            while (i < levels.length) {
                if (levels[i] < level) {
                    i++;
                    continue;
                }
                int j = i;
                while (j < levels.length && levels[j] >= level) {
                    j++;
                }
                Collections.reverse(visual.subList(i, j));
                // The levels are reversed with the boxes, so lower passes see each box's level at
                // its new place.
                reverse(levels, i, j);
                i = j;
            }
        }
        start = visual.get(0);
        end = visual.get(visual.size() - 1);
        // A left-to-right line in logical order keeps its sibling links; a right-to-left line
        // is always chained, as its packing (from the right) is not its visual order.
        if (!rightToLeft && visual.equals(boxes)) {
            return;
        }
        // The neighbours outside the range hang off the visual ends. A walk over the chain then
        // leaves the range where the sibling walk would.
        LayoutBox after = last.getPrevNode();
        LayoutBox before = first.getNextNode();
        for (int i = 0; i < visual.size(); i++) {
            LayoutBox box = visual.get(i);
            box.setPrevChainNode(i + 1 < visual.size() ? visual.get(i + 1) : after);
            box.setNextChainNode(i > 0 ? visual.get(i - 1) : before);
        }
    }

    /** The visually first box of the range. */
    LayoutBox getStart() {
        return start;
    }

    /** The visually last box of the range. */
    LayoutBox getEnd() {
        return end;
    }

    /** Puts a whole right-to-left line (no bidi runs in it) in visual order. */
    static void reorder(BoxNode line) throws Exception {
        // A line missing either mark is left alone.
        if (line.getFirstMark() != null && line.getLastMark() != null) {
            new BidiRange().compute(line.getFirstMark(), line.getLastMark());
        }
    }

    private static void reverse(int[] a, int from, int to) {
        for (int i = from, j = to - 1; i < j; i++, j--) {
            int t = a[i];
            a[i] = a[j];
            a[j] = t;
        }
    }
}
