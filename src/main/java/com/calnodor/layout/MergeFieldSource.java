package com.calnodor.layout;

/**
 * Gives the values of the fields a mail merge walk updates: the value of a record-driven field
 * (record number, next record, next-if), or the object that resolves a field's data (the region for
 * a merge field, the data source for the fields that read it); null when it has none.
 */
interface MergeFieldSource {
    /**
     * A non-null value ends the search; MergeWalker asks the next source only on null.
     */
    Value getFieldValue(ContentBlock element) throws Exception;

    Object getFieldContext(ContentBlock element);
}
