package com.calnodor.layout;

/**
 * A link between shapes that the WordML reader found (FieldLinkUpdater): the ids of the shapes
 * at its start and its end as written ("#id"), and their parent keys once ParseContext has
 * resolved them (updateFieldLinks), stored on the owning shape as attribute 4156.
 */
class FieldLink {
    String startRef;
    String endRef;
    /**
     * Parent keys filled in by ParseContext.updateFieldLinks; they stay 0, the Java default, until
     * then.
     */
    int startId;
    int endId;

    FieldLink(String startRef, String endRef) {
        this.startRef = startRef;
        this.endRef = endRef;
    }
}
