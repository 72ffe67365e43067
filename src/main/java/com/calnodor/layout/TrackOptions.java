package com.calnodor.layout;

/**
 * Whether the document tracks its changes and whether they are shown (w:trackRevisions and the
 * revision view of the settings). Changes are shown unless turned off.
 */
class TrackOptions {
    /**
     * True by default, so changes stay shown unless a setting turns them off.
     */
    boolean showChanges = true;
    /**
     * False by default, until the document's setting turns tracking on.
     */
    private boolean tracking;

    boolean isTracking() {
        return tracking;
    }

    void setTracking(boolean value) {
        tracking = value;
    }
}
