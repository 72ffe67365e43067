package com.calnodor.layout;

/** One tracked change in the document: the changed node and the kind (0 insertion, 1 deletion). */
class Revision {
    private final ContainerNode node;
    private final int type;

    Revision(ContainerNode node, int type) {
        this.node = node;
        this.type = type;
    }

    ContainerNode getNode() {
        return this.node;
    }

    int getType() {
        return this.type;
    }

    /** The mark on the node this revision is (insert or delete), null when the node lost it. */
    private RevisionInfo getInfo() {
        Annotatable marked = (Annotatable) this.node;
        // Read again on each call, so once a node's mark is cleared, author and date come back
        // null.
        return this.type == 0 ? marked.getInsertRevision() : marked.getDeleteRevision();
    }

    String getAuthor() {
        RevisionInfo info = getInfo();
        return info != null ? info.getAuthor() : null;
    }

    app.stream.DateTimeValue getDate() {
        RevisionInfo info = getInfo();
        return info != null ? info.getDate() : null;
    }

    /**
     * Whether the change is only the insert or delete mark of its node (no formatting or move
     * change): true for every revision the list takes from the marks.
     */
    boolean isMarkerOnly() {
        // Any type other than 0 or 1 gives false.
        return this.type == 0 || this.type == 1;
    }
}
