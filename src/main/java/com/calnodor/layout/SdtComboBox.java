package com.calnodor.layout;

/** A combo box tag (4). */
class SdtComboBox extends SdtListItemsBase {
    SdtComboBox() {
        // Each tag kind passes its own type number; 4 is the combo box's.
        super(4);
    }
}
