package com.calnodor.layout;

/**
 * A merge field about to receive its value: the document, the data table and record it comes from,
 * the field, the data column and the field name as written, and the value.
 */
public class MergeFieldEvent {
    private final Document2 document;
    private final String tableName;
    private final int recordIndex;
    private final ContentBlock field;
    private final String columnName;
    private final String fieldName;
    private final Object value;

    MergeFieldEvent(Document2 document, String tableName, int recordIndex, ContentBlock field, String columnName,
            String fieldName, Object value) {
        // Every field is final and set once here, so handlers get a fixed record of one merged
        // value.
        this.document = document;
        this.tableName = tableName;
        this.recordIndex = recordIndex;
        this.field = field;
        this.columnName = columnName;
        this.fieldName = fieldName;
        this.value = value;
    }

    public Document2 getDocument() {
        return this.document;
    }

    public String getTableName() {
        return this.tableName;
    }

    public int getRecordIndex() {
        return this.recordIndex;
    }

    /**
     * Package-private: public callers get the names and the value but not the field node.
     */
    ContentBlock getField() {
        return this.field;
    }

    public String getColumnName() {
        return this.columnName;
    }

    public String getFieldName() {
        return this.fieldName;
    }

    /**
     * May be null; MergeWalker then writes an empty result.
     */
    public Object getValue() {
        return this.value;
    }
}
