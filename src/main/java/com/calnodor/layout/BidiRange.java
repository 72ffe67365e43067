package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The visual order of a line's boxes (LineWrapper.finish). The boxes keep their logical sibling
 * links; the visual order is laid over them as the chain links (LayoutBox setPrevChainNode /
 * setNextChainNode, which getPrevChainNodeRaw walks forward as it walks the siblings without
 * them). Each box has a level: 1 for a box of a right-to-left run, else the line's base level
 * (2 in a right-to-left paragraph, 0 otherwise); runs are reversed from the highest level down to
 * level 1, as the bidi algorithm's rule L2 does. Levels per box, not per character.
 */
class BidiRange {
    private LayoutBox start;
    private LayoutBox end;

    /** Puts the boxes from first to last (logical order, both on one line) in visual order. */
    void compute(LayoutBox first, LayoutBox last) throws Exception {
        ArrayList<LayoutBox> boxes = new ArrayList<>();
        for (LayoutBox box = first; box != null; box = box == last ? null : box.getPrevNode()) {
            box.clearChainNodes();
            boxes.add(box);
        }
        BoxNode line = first.getBlockContainer();
        int base = line != null && line.isRightToLeft() ? 2 : 0;
        int[] levels = new int[boxes.size()];
        int max = 0;
        for (int i = 0; i < levels.length; i++) {
            CharStyle style = boxes.get(i).getLayoutContext();
            levels[i] = style != null && style.getBidiRun().isActive() ? 1 : base;
            max = Math.max(max, levels[i]);
        }
        ArrayList<LayoutBox> visual = new ArrayList<>(boxes);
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
                reverse(levels, i, j);
                i = j;
            }
        }
        start = visual.get(0);
        end = visual.get(visual.size() - 1);
        if (visual.equals(boxes)) {
            return;
        }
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
