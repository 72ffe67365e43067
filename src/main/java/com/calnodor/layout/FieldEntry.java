package com.calnodor.layout;

/**
 * A field of a document as DocumentLayout2.getStoryName reads it: the range from its start to its
 * end character, and its name (the field code, trimmed; null when it is empty).
 */
class FieldEntry {
    private final ContentBlock field;

    FieldEntry(ContentBlock field) {
        this.field = field;
    }

    /** The field's range, from its start character to its end character. */
    ElementCollection getFieldStart() {
        // Null when either character is missing.
        if (field.getFieldStart() == null || field.getFieldEnd() == null) {
            return null;
        }
        return new ElementCollection(field.getFieldStart(), field.getFieldEnd());
    }

    String getName() throws Exception {
        String code = field.getFieldCode();
        // A code of only spaces also gives null.
        return code == null || code.trim().isEmpty() ? null : code.trim();
    }
}
