package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The tracked changes of a document in document order, read from the revision marks of the nodes
 * (Annotatable). The list is taken again at each call, so it follows edits of the document.
 */
public class RevisionList implements Iterable<Revision> {
    private final Document2 document;

    RevisionList(Document2 document) {
        this.document = document;
    }

    private ArrayList<Revision> collect() {
        ArrayList<Revision> revisions = new ArrayList<Revision>();
        // Every call walks the document again, so counts and indexes only hold while the document
        // is not edited.
        for (Object item : this.document.listNodes(0, true)) {
            if (item instanceof Annotatable) {
                Annotatable node = (Annotatable) item;
                if (node.getInsertRevision() != null) {
                    revisions.add(new Revision((ContainerNode) item, 0));
                }
                // A node with both marks gives two revisions, the insertion first.
                if (node.getDeleteRevision() != null) {
                    revisions.add(new Revision((ContainerNode) item, 1));
                }
            }
        }
        return revisions;
    }

    public int getCount() {
        return collect().size();
    }

    int size() {
        return getCount();
    }

    Revision get(int index) {
        // An index outside the fresh list throws IndexOutOfBoundsException.
        return collect().get(index);
    }

    @Override
    public Iterator<Revision> iterator() {
        return collect().iterator();
    }

    /** Keeps inserted content as plain content and removes deleted content. */
    public void acceptAll() throws Exception {
        // Loops over a snapshot, so removing nodes does not disturb the iteration.
        for (Revision revision : collect()) {
            Annotatable node = (Annotatable) revision.getNode();
            if (revision.getType() == 0) {
                // Only the insertion mark is cleared. If the node also has a deletion, its own
                // revision later in the snapshot removes it.
                node.setInsertRevision(null);
            } else if (revision.getNode().getParentNode() != null) {
                // A node that is no longer in the tree, such as one under an ancestor removed
                // earlier, is skipped.
                revision.getNode().remove();
            }
        }
    }
}
