package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Maps offsets in the text of a node (ContainerNode.getText) back to the leaf nodes that hold the
 * characters. A composite node's own text (such as a paragraph's closing mark) follows its
 * children's and belongs to no leaf; an offset there maps to the leaf before it.
 */
class OffsetMapper {
    private final ArrayList<ContainerNode> leaves = new ArrayList<ContainerNode>();
    private final ArrayList<Integer> starts = new ArrayList<Integer>();
    /** The leaves' text lengths when the map was made. */
    private final ArrayList<Integer> lengths = new ArrayList<Integer>();
    private int length;

    OffsetMapper(ContainerNode anchor) {
        collect(anchor);
    }

    /**
     * Leaves are kept in document order, with start offsets never decreasing. A composite's own
     * text is counted after all its children.
     */
    private void collect(ContainerNode node) {
        if (node.isComposite()) {
            NodeList2 composite = (NodeList2) node;
            for (ContainerNode child = composite.getFirstChild(); child != null; child = child.getNextSibling()) {
                collect(child);
            }
            this.length += composite.getOwnText().length();
        } else {
            this.leaves.add(node);
            this.starts.add(Integer.valueOf(this.length));
            this.lengths.add(Integer.valueOf(node.getTextLength()));
            this.length += node.getTextLength();
        }
    }

    /**
     * Finds the last leaf starting at or before offset. Rounding mid up lets low = mid always make
     * progress. An offset before 0 maps to the first leaf, and one past the end maps to the last.
     */
    private int indexOf(int offset) {
        int low = 0;
        int high = this.starts.size() - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (this.starts.get(mid).intValue() <= offset) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        // Empty leaves share their start with the next leaf; the match starts in the non-empty one.
        while (low + 1 < this.starts.size() && this.starts.get(low + 1).intValue() == this.starts.get(low).intValue()) {
            low++;
        }
        return low;
    }

    /** The leaf that holds the character at the offset, or null when the node has no leaves. */
    ContainerNode nodeAt(int offset) {
        return this.leaves.isEmpty() ? null : this.leaves.get(indexOf(offset));
    }

    /**
     * Where the text of nodeAt(offset) starts now in the node's text, after the replacements made
     * so far in the leaves before it (FindReplaceOperation takes the match's place in that leaf as
     * offset, plus the change so far, less this).
     */
    int toTextOffset(int offset) {
        // With no leaves, every offset maps to 0.
        if (this.leaves.isEmpty()) {
            return 0;
        }
        int index = indexOf(offset);
        int start = this.starts.get(index).intValue();
        for (int i = 0; i < index; i++) {
            ContainerNode leaf = this.leaves.get(i);
            // A leaf now without a parent counts as 0 characters. For example, a leaf recorded
            // with 5 characters that now has 8 moves the leaves after it by +3.
            start += (leaf.getParentNode() == null ? 0 : leaf.getTextLength()) - this.lengths.get(i).intValue();
        }
        return start;
    }
}
