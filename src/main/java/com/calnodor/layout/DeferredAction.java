package com.calnodor.layout;

/** Work the HTML writer runs when the current output part is finished (before it is closed). */
interface DeferredAction {
    /** True when this action takes over the queued one, so it is not queued again. */
    boolean mergeWith(DeferredAction queued);

    /**
     * This runs before the part is closed, and any exception reaches the caller.
     */
    void run() throws Exception;
}
