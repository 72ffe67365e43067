package com.calnodor.layout;

/** One item of a combo box or drop-down list tag: the text shown and the value stored. */
class SdtListItem {
    private final String displayText;
    private final String value;

    /**
     * Display text and value are both kept as given; either may be null.
     */
    SdtListItem(String displayText, String value) {
        this.displayText = displayText;
        this.value = value;
    }

    String getDisplayText() {
        return this.displayText;
    }

    String getValue() {
        return this.value;
    }
}
