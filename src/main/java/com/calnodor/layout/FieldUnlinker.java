package com.calnodor.layout;

/**
 * Replaces a field by its result: the field start, the code and the separator are removed with the
 * end character, and the result stays as plain content. A field without a result goes entirely.
 */
class FieldUnlinker {
    void unlink(ContentBlock field) throws Exception {
        if (field.isDetached()) {
            return;
        }
        if (field.getFieldSeparator() == null) {
            field.remove();
            return;
        }
        RangeRemover.removeRangeInclusive(field.getFieldStart(), field.getFieldSeparator());
        field.getFieldEnd().remove();
    }
}
