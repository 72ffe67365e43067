/*
 * Property value holding raw bytes. It overrides none of the typed getters, so each of them
 * throws, and the bytes are read through getBytes instead.
 */
package com.amazon.ebook.document.value;

import com.amazon.B.d.e.node2.ValueType;
import com.amazon.document.value.Value;

/**
 * Binary property value (the bytes are held as given).
 */
public final class BinaryValue extends Value {

    private final byte[] value;

    public BinaryValue(byte[] aValue) {
        value = aValue;
    }

    /**
     * Returns the array it holds, so writes to that array change this value.
     */
    public byte[] getBytes() {
        return value;
    }

    @Override
    public ValueType getType() {
        return ValueType.VALUE_TYPE_BINARY;
    }

    @Override
    public String toString() {
        // Reports only the length, so three bytes print as binary:3 bytes.
        return "binary:" + value.length + " bytes";
    }
}
