package com.calnodor.layout;

/** A part's state target (Part.getState). A holder; it keeps and returns what it is given. */
class PartState {
    private Object target;

    Object getTarget() {
        return target;
    }

    void setTarget(Object target) {
        // Any value, null included, is kept without a check.
        this.target = target;
    }
}
