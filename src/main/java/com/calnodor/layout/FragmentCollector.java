/*
 * Walks the field's type-1 child nodes in order and tracks a nesting depth: 22 raises it, while 23
 * and a non-highlighted 24 lower it. Runs are kept only while the depth is zero or below.
 */
package com.calnodor.layout;

import java.util.ArrayList;

/** The text runs of a field's result, outside the codes of fields nested in it. */
final class FragmentCollector {
    private FragmentCollector() {
    }

    static ArrayList<NoteRef> collect(ContentBlock field) {
        ArrayList<NoteRef> runs = new ArrayList<>();
        int depth = 0;
        for (Object item : field.getChildNodes(1)) {
            ContainerNode node = (ContainerNode) item;
            switch (node.getNodeType()) {
                case 22:
                    depth++;
                    break;
                case 23:
                    depth--;
                    break;
                // A highlighted 24 leaves the depth as it is, so runs after it stay excluded until
                // a 23 lowers it.
                case 24:
                    if (!((LineElement) node).isHighlighted()) {
                        depth--;
                    }
                    break;
                default:
                    // The test is <= 0, not == 0, so runs are still collected after an unmatched
                    // decrement.
                    if (depth <= 0 && node instanceof NoteRef) {
                        runs.add((NoteRef) node);
                    }
                    break;
            }
        }
        return runs;
    }
}
