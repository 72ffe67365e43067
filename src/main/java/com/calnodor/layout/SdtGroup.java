package com.calnodor.layout;

/** A group tag (10). */
class SdtGroup extends SdtType {
    SdtGroup() {
        // Each tag kind passes its own type number; 10 is the group's.
        super(10);
    }
}
