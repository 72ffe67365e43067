package com.calnodor.layout;

/** Runs a field update again once the pages of the document are known (an index with page numbers). */
class DeferredUpdateHandler {
    private final UpdateContext context;
    private final IndexFieldUpdater updater;

    DeferredUpdateHandler(UpdateContext context, IndexFieldUpdater updater) {
        this.context = context;
        this.updater = updater;
    }

    UpdateContext getContext() {
        return this.context;
    }

    void run() throws Exception {
        // The context is only held for getContext; the update itself runs on the updater alone.
        this.updater.update();
    }
}
