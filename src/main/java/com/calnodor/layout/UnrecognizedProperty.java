package com.calnodor.layout;

/** A complex OfficeArt property of an unknown id: its body is kept as bytes, so it is skipped on read and written back. */
class UnrecognizedProperty extends BinaryComplexProperty {
    UnrecognizedProperty(int propertyId, int size) {
        // The id is kept so that the body is written back under the same id.
        super(propertyId, size);
    }
}
