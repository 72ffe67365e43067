package com.calnodor.layout;

/**
 * The code of a merge field: the field and the name it merges. A name such as "TableStart:Orders"
 * carries a prefix before the colon.
 */
class FieldCode {
    private final ContentBlock field;
    private final String name;

    FieldCode(ContentBlock field, String name) {
        this.field = field;
        this.name = name;
    }

    ContentBlock getField() {
        return field;
    }

    String getName() {
        return name;
    }

    boolean hasPrefix() {
        // Only a colon after the first character counts: "TableStart:Orders" has a prefix,
        // ":Orders" does not.
        return name.indexOf(':') > 0;
    }
}
