package com.calnodor.layout;

import java.util.ArrayList;

/** The items a combo box or drop-down list tag offers, by their values, in order. */
public class SdtListItems extends ArrayList<String> {
    private String selectedValue;

    /** The value of the selected item (lastValue), null when none is selected. */
    void setSelectedValue(String value) {
        this.selectedValue = value;
    }

    /** The selected item, null when no item of the list is selected. */
    SdtListItem getSelectedItem() {
        // A selected value no longer in the list gives null; only values are kept, so the item
        // shows its value as its text.
        return this.selectedValue != null && contains(this.selectedValue) ? new SdtListItem(this.selectedValue, this.selectedValue) : null;
    }
}
