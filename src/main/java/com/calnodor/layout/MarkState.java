package com.calnodor.layout;

/**
 * The tracked changes in effect while the reader is inside an insertion, deletion or move: the
 * revisions that each node added meanwhile takes on (ParseContext.addNode). A move-to counts as an
 * insertion, a move-from as a deletion. Null when not inside one.
 */
class MarkState {
    /**
     * Each field is independent, so nested changes can have several set at once; null means not
     * inside that kind of change.
     */
    private RevisionInfo insertion;
    private RevisionInfo deletion;
    private RevisionInfo moveTo;
    private RevisionInfo moveFrom;

    RevisionInfo getInsertion() {
        return insertion;
    }

    /**
     * Setting null ends the insertion for nodes added from then on.
     */
    void setInsertion(RevisionInfo value) {
        insertion = value;
    }

    RevisionInfo getDeletion() {
        return deletion;
    }

    void setDeletion(RevisionInfo value) {
        deletion = value;
    }

    RevisionInfo getMoveTo() {
        return moveTo;
    }

    void setMoveTo(RevisionInfo value) {
        moveTo = value;
    }

    RevisionInfo getMoveFrom() {
        return moveFrom;
    }

    void setMoveFrom(RevisionInfo value) {
        moveFrom = value;
    }
}
