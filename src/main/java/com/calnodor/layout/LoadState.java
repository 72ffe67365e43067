package com.calnodor.layout;

/** What a load met that the caller may want to know: whether alternate content (mc:AlternateContent) was read. */
class LoadState {
    /**
     * False until a reader meets alternate content and sets it.
     */
    private boolean alternateContentUsed;

    boolean isAlternateContentUsed() {
        return alternateContentUsed;
    }

    void setAlternateContentUsed(boolean value) {
        alternateContentUsed = value;
    }
}
