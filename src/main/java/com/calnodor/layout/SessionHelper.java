package com.calnodor.layout;

/**
 * The frameset of a WordML document (w:frameset): the document is marked as a frames page (the
 * caller sets the session's mode); the frames themselves are not kept, so the element is skipped
 * with the reader's "not supported" warning.
 */
final class SessionHelper {
    private SessionHelper() {
    }

    static void start(WordMlDocumentReader ctx, WriteSession session, boolean nested) {
        // The frameset and everything inside it is skipped; nothing of it is kept in the document
        // tree.
        ctx.getReader().skipElement();
    }
}
