package com.calnodor.layout;

/** Updates an index field again, so that its page numbers are those of the laid-out pages. */
class IndexFieldUpdater {
    private final IndexField field;

    IndexFieldUpdater(IndexField field) {
        this.field = field;
    }

    void update() throws Exception {
        // Only a field that is still attached is updated; a detached one is left as it is.
        if (!this.field.isDetached()) {
            this.field.update();
        }
    }
}
