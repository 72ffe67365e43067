package com.calnodor.layout;

/** A complex OfficeArt property holding picture data as bytes. */
class ImageRecord extends BinaryComplexProperty {
    ImageRecord(int propertyId, int size) {
        super(propertyId, size);
    }

    byte[] getImage() {
        // The property's data as it is.
        return getData();
    }
}
