package com.calnodor.layout;

/**
 * One comparison of two documents: the differences of the second (the new version) are copied
 * into the first (the old version) as tracked revisions. It is the copy context of that work:
 * nodes go from the second document into the first.
 */
class ChangeProcessor extends CloneContext {
    private final Document2 first;
    private final Document2 second;

    ChangeProcessor(Document2 first, Document2 second) {
        // The second document comes before the first here, as nodes go from the second, the new
        // version, into the first.
        super(new ImportContext(second, first, 0));
        this.first = first;
        this.second = second;
    }

    Document2 getFirstDocument() {
        return first;
    }

    Document2 getSecondDocument() {
        return second;
    }
}
