package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The wrap obstacles a page collects (LayoutNode.collectLeft/collectRight: the floating boxes of
 * kind 25604 its lines wrap around, as runs and as column segments).
 * Prepare puts a list in reading order, top to bottom then left to right, the
 * order the page's lines meet them; nothing else in the first commit tells what it does.
 */
final class Obstacles {
    private Obstacles() {
    }

    static void prepare(ArrayList list) throws Exception {
        int n = list.size();
        long[] keys = new long[n];
        for (int i = 0; i < n; i++) {
            Part box = (Part) list.get(i);
            // y goes in the high 32 bits and x, masked to 32 bits, in the low ones, so keys order
            // by y, then x. For example, y 2 and x 5 give (2 << 32) | 5.
            keys[i] = ((long) box.getY() << 32) | (box.getX() & 0xffffffffL);
        }
        // insertion sort on the keys (the lists are short)
        for (int i = 1; i < n; i++) {
            long key = keys[i];
            Object item = list.get(i);
            int j = i - 1;
            // Strict > leaves boxes with equal keys in their original order.
            while (j >= 0 && keys[j] > key) {
                keys[j + 1] = keys[j];
                list.set(j + 1, list.get(j));
                j--;
            }
            keys[j + 1] = key;
            list.set(j + 1, item);
        }
    }
}
