package com.calnodor.layout;

/** The kind of a tag whose kind is not set yet (0): it has no settings. */
class DefaultSdtType extends SdtType {
    DefaultSdtType() {
        // Every instance reports kind 0, the kind that is not set yet.
        super(0);
    }
}
