package com.calnodor.layout;

/** A check box tag (13) and whether it is checked. */
class Flag extends SdtType {
    private boolean checked;

    Flag() {
        super(13);
    }

    boolean isSet() {
        return this.checked;
    }

    void set(boolean checked) {
        this.checked = checked;
    }
}
