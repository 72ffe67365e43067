package com.calnodor.layout;

/**
 * Compares a document with another version of it: the differences of the other document's content
 * are recorded into the first as tracked revisions (author and time from its track-changes info).
 */
final class DocumentComparer {
    private DocumentComparer() {
    }

    static void compare(Document2 document, Document2 other) throws Exception {
        // The processor gets both documents so that the differences it finds are written into the
        // first one as revisions.
        StoryEditor.applyToRange(document, other, new ChangeProcessor(document, other));
    }
}
