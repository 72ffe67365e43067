package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The placeholder blocks of a document's glossary that its structured document tags show when
 * empty. No reader fills the store (the glossary's docParts are read as plain content), so it is
 * empty: process and removeUnused have nothing to do.
 */
class PlaceholderStore {
    private final ArrayList<ContainerNode> items = new ArrayList<>();

    boolean isEmpty() {
        return items.isEmpty();
    }

    ArrayList<ContainerNode> getItems() {
        return items;
    }

    void addAll(Collection<ContainerNode> blocks) {
        for (ContainerNode block : blocks) {
            // Each block is kept once, in the order first added; contains scans the whole list.
            if (!items.contains(block)) {
                items.add(block);
            }
        }
    }

    /** Readies the placeholders for the save: each stays as it is. */
    void process() {
    }

    /** Removes the blocks no longer in the tree; true when one was removed. */
    boolean removeUnused() {
        // A block with no parent node counts as out of the tree.
        return items.removeIf(block -> block.getParentNode() == null);
    }
}
