package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Logger;

/**
 * Walks the differences between the text of an old story and a new one (as ContentStringBuilder
 * spells them, special characters standing for non-text nodes) and hands each run of equal,
 * inserted or deleted characters to the subclass. Plain text goes in runs, each special character
 * on its own. The old story is edited while the walk goes on, so the subclass moves the old
 * position over what it inserts and calls flush after changing the old tree.
 */
abstract class DiffWalker {
    private static final Logger LOG = Logger.getLogger(DiffWalker.class.getName());

    private final ContentStringBuilder oldIndex;
    private final ContentStringBuilder newIndex;
    private final ChangeProcessor processor;
    private int oldPos;
    private int newPos;

    DiffWalker(ContentStringBuilder oldIndex, ContentStringBuilder newIndex, ChangeProcessor processor) {
        this.oldIndex = oldIndex;
        this.newIndex = newIndex;
        this.processor = processor;
    }

    protected abstract int insertText(int n) throws Exception;

    protected abstract int insertSpecial(char mark) throws Exception;

    protected abstract void deleteText(int n) throws Exception;

    protected abstract void deleteSpecial(char mark) throws Exception;

    protected abstract void matchText(int n) throws Exception;

    protected abstract void matchSpecial(char mark) throws Exception;

    /** Characters that stand for a node rather than for text. */
    static boolean isSpecial(char c) {
        return (c >= '\ue000' && c <= '\ue0ff') || c == '\u0002' || c == '\u0005';
    }

    /** Computes the differences of the two texts and walks them. */
    void run() throws Exception {
        String a = oldIndex.toText();
        String b = newIndex.toText();
        for (int[] op : diff(a, b)) {
            int kind = op[0];
            int start = op[1];
            int length = op[2];
            String source = kind == 1 ? b : a;
            int i = start;
            while (i < start + length) {
                char c = source.charAt(i);
                if (isSpecial(c)) {
                    if (kind == 0) {
                        matchSpecial(c);
                    } else if (kind == 1) {
                        insertSpecial(c);
                    } else {
                        deleteSpecial(c);
                    }
                    i++;
                    continue;
                }
                int j = i;
                while (j < start + length && !isSpecial(source.charAt(j))) {
                    j++;
                }
                if (kind == 0) {
                    matchText(j - i);
                } else if (kind == 1) {
                    insertText(j - i);
                } else {
                    deleteText(j - i);
                }
                i = j;
            }
        }
    }

    /**
     * Myers' difference of two strings as operations {kind, start, length}: kind 0 equal (start in
     * the old text), 1 inserted (start in the new text), 2 deleted (start in the old text).
     */
    static ArrayList<int[]> diff(String a, String b) {
        int n = a.length();
        int m = b.length();
        int max = n + m;
        int offset = max + 1;
        int[] v = new int[2 * max + 3];
        ArrayList<int[]> trace = new ArrayList<>();
        int found = -1;
        for (int d = 0; d <= max && found < 0; d++) {
            trace.add(v.clone());
            for (int k = -d; k <= d; k += 2) {
                int x;
                if (k == -d || (k != d && v[offset + k - 1] < v[offset + k + 1])) {
                    x = v[offset + k + 1];
                } else {
                    x = v[offset + k - 1] + 1;
                }
                int y = x - k;
                while (x < n && y < m && a.charAt(x) == b.charAt(y)) {
                    x++;
                    y++;
                }
                v[offset + k] = x;
                if (x >= n && y >= m) {
                    found = d;
                    break;
                }
            }
        }
        // Walk the trace back into single-character steps, then join them into runs.
        ArrayList<int[]> steps = new ArrayList<>();
        int x = n;
        int y = m;
        for (int d = found; d > 0; d--) {
            int[] pv = trace.get(d);
            int k = x - y;
            int prevK = (k == -d || (k != d && pv[offset + k - 1] < pv[offset + k + 1])) ? k + 1 : k - 1;
            int prevX = pv[offset + prevK];
            int prevY = prevX - prevK;
            while (x > prevX && y > prevY) {
                steps.add(new int[] {0, x - 1, 1});
                x--;
                y--;
            }
            if (x == prevX) {
                steps.add(new int[] {1, y - 1, 1});
            } else {
                steps.add(new int[] {2, x - 1, 1});
            }
            x = prevX;
            y = prevY;
        }
        while (x > 0 && y > 0) {
            steps.add(new int[] {0, x - 1, 1});
            x--;
            y--;
        }
        ArrayList<int[]> ops = new ArrayList<>();
        for (int i = steps.size() - 1; i >= 0; i--) {
            int[] step = steps.get(i);
            int[] last = ops.isEmpty() ? null : ops.get(ops.size() - 1);
            if (last != null && last[0] == step[0] && last[1] + last[2] == step[1]) {
                last[2]++;
            } else {
                ops.add(Arrays.copyOf(step, 3));
            }
        }
        return ops;
    }

    CloneContext getContext() {
        return processor;
    }

    ChangeProcessor getProcessor() {
        return processor;
    }

    ContentStringBuilder getOldIndex() {
        return oldIndex;
    }

    ContentStringBuilder getNewIndex() {
        return newIndex;
    }

    int getOldPos() {
        return oldPos;
    }

    void setOldPos(int value) {
        oldPos = value;
    }

    int getNewPos() {
        return newPos;
    }

    void setNewPos(int value) {
        newPos = value;
    }

    /** The old node at the old position (the last one when the position is at the end). */
    ContainerNode getOldNode() {
        return nodeAt(oldIndex, oldPos);
    }

    ContainerNode getNewNode() {
        return nodeAt(newIndex, newPos);
    }

    /** A node that was replaced (NodePreparer) is no longer in its story: the index is read again. */
    private static ContainerNode nodeAt(ContentStringBuilder index, int pos) {
        if (index.toText().isEmpty()) {
            return null;
        }
        ContainerNode node = index.getNodeAt(Math.min(pos, Math.max(0, index.toText().length() - 1)));
        if (node != null && node.getParentNode() == null && node.getNodeType() != 1) {
            index.reset();
            node = index.getNodeAt(Math.min(pos, Math.max(0, index.toText().length() - 1)));
        }
        return node;
    }

    /** How far into its node the old position is. */
    int getOldOffset() {
        return oldIndex.toText().isEmpty() ? 0 : oldPos - oldIndex.getOffsetAt(oldPos);
    }

    int getNewOffset() {
        return newIndex.toText().isEmpty() ? 0 : newPos - newIndex.getOffsetAt(newPos);
    }

    /**
     * Insertions go before the old node when the old position is at the start of a node, and
     * after the last old node when it is at the end of the old text.
     */
    boolean isMirrored() {
        return oldPos < oldIndex.toText().length() && getOldOffset() == 0;
    }

    /** The old tree changed: the old text and its node offsets are read again. */
    void flush() {
        oldIndex.reset();
    }

    void log(String message) {
        LOG.fine(message);
    }

    String getSourceLabel() {
        return String.valueOf(processor.getFirstDocument().getFileName());
    }

    String getTargetLabel() {
        return String.valueOf(processor.getSecondDocument().getFileName());
    }

    void markInserted(ContainerNode node) {
        FieldNodeBuilder.addRangeStartRecursive(node, processor.getTarget().getTrackChangesInfo());
    }

    void markDeleted(ContainerNode node) {
        FieldNodeBuilder.addRangeEndRecursive(node, processor.getTarget().getTrackChangesInfo());
    }

    /** A node of the old story that the new one lacks is kept as a tracked deletion. */
    void deleteRange(ContainerNode node) {
        markDeleted(node);
    }
}
