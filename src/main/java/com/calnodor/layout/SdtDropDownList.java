package com.calnodor.layout;

/** A drop-down list tag (5). */
class SdtDropDownList extends SdtListItemsBase {
    SdtDropDownList() {
        // Each tag kind passes its own type number; 5 is the drop-down list's.
        super(5);
    }
}
