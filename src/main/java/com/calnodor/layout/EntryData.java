package com.calnodor.layout;

/** An index entry given apart from an XE field's own code: its text and the bookmark its pages span. */
class EntryData {
    private final String text;
    private final String rangeName;

    EntryData(String text, String rangeName) {
        this.text = text;
        // Neither value is checked here.
        this.rangeName = rangeName;
    }

    String getText() {
        return this.text;
    }

    String getRangeName() {
        return this.rangeName;
    }
}
