package com.calnodor.layout;

/**
 * Run once a field update is over: the fields of the document that the update left dirty, and the
 * page references (PAGEREF, type 37) a table of contents wrote with a "?" result, are updated.
 */
class FieldUpdateHook implements Runnable {
    private final Document2 document;

    FieldUpdateHook(Document2 document) {
        this.document = document;
    }

    @Override
    public void run() {
        try {
            // Each field's update runs in iteration order, and one field's result may be read by a
            // field that comes later.
            for (ContentBlock field : new NodeIterable<ContentBlock>(this.document, 5, true)) {
                // A locked field is never updated, not even a PAGEREF (type 37) whose start is not
                // dirty.
                if ((field.getFieldStart().isDirty() || field.getFieldType() == 37) && !field.isLocked()) {
                    field.update();
                }
            }
        } catch (Exception e) {
            // One failing update ends the whole pass; the checked exception is wrapped because
            // run() cannot throw it.
            throw new IllegalStateException(e);
        }
    }
}
