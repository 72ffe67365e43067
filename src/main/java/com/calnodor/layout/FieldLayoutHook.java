package com.calnodor.layout;

/** Run once a field update is over: the page layout is built again for the changed text. */
class FieldLayoutHook implements Runnable {
    private final Document2 document;

    FieldLayoutHook(Document2 document) {
        this.document = document;
    }

    @Override
    public void run() {
        // Runs only after the update is over, so the rebuilt layout sees the final field text.
        this.document.invalidate();
    }
}
