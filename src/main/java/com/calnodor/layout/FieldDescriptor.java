package com.calnodor.layout;

/**
 * A field character's descriptor in a DOC file (FLD, MS-DOC 2.9.90): the character (0x13 begin,
 * 0x14 separator, 0x15 end) and its second byte, the field type at a begin (flt) and the flags at
 * an end (grffldEnd: bit 0 fDiffer, 2 fResultDirty, 4 fLocked).
 */
class FieldDescriptor {
    private final int ch;
    private final int value;

    FieldDescriptor(int ch, int value) {
        this.ch = ch;
        this.value = value;
    }

    int getCh() {
        return ch;
    }

    /** The field type (flt) of a begin. */
    int getType() {
        // At an end this same byte holds the flags, not a type.
        return value;
    }

    /** fLocked: the field's result is not updated. */
    boolean isFlagOne() {
        // Masks 0x10, 0x01 and 0x04 are bits 4, 0 and 2 of the byte: 0x15 sets all three.
        return (value & 0x10) != 0;
    }

    /** The fDiffer flag (the field differs from what its code gives), taken as the handler's "error". */
    boolean isFlagTwo() {
        return (value & 0x01) != 0;
    }

    /** fResultDirty: the result must be updated. */
    boolean isFlagThree() {
        return (value & 0x04) != 0;
    }
}
