package com.calnodor.layout;

/** A merge field event that also carries the field's text to put before and after the value. */
public class ExtendedFieldEvent extends MergeFieldEvent {
    private final String textBefore;
    private final String textAfter;

    /**
     * Both texts are stored exactly as given, null included.
     */
    ExtendedFieldEvent(Document2 document, String tableName, int recordIndex, ContentBlock field, String columnName,
            String fieldName, Object value, String textBefore, String textAfter) {
        super(document, tableName, recordIndex, field, columnName, fieldName, value);
        this.textBefore = textBefore;
        this.textAfter = textAfter;
    }

    public String getTextBefore() {
        return this.textBefore;
    }

    public String getTextAfter() {
        return this.textAfter;
    }
}
