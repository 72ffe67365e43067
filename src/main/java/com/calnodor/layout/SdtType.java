package com.calnodor.layout;

/**
 * The kind of a structured document tag and the settings of that kind: 4 combo box, 5 drop-down
 * list, 6 date, 7 building block gallery, 9 picture, 10 group, 11 rich text, 12 plain text,
 * 13 check box.
 */
abstract class SdtType implements Cloneable {
    private final int type;

    SdtType(int type) {
        this.type = type;
    }

    int getType() {
        return this.type;
    }

    /**
     * Object.clone gives a field-by-field copy of the kind and its settings, subclass fields
     * included.
     */
    SdtType copy() {
        try {
            return (SdtType) clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while SdtType implements Cloneable; wrapped so copy declares no
            // checked exception.
            throw new IllegalStateException(e);
        }
    }
}
