package com.calnodor.layout;

/**
 * Suspends revision tracking on a document for the edits the engine makes itself (for example the
 * deleted copy of a retyped run), from construction until release. Guards nest; each must be
 * released once.
 */
class ScopeGuard implements AutoCloseable {
    private DocumentBase document;

    ScopeGuard(DocumentBase document) {
        this.document = document;
        // Nesting starts here, so a try-with-resources block makes sure it ends.
        document.enterNesting();
    }

    void release() {
        // A second release, or dispose and close both called, does nothing: exitNesting runs at
        // most once per guard.
        if (this.document != null) {
            this.document.exitNesting();
            this.document = null;
        }
    }

    /** Same as release. */
    void dispose() {
        release();
    }

    @Override
    public void close() {
        release();
    }
}
