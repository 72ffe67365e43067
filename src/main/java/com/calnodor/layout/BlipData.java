package com.calnodor.layout;

/** The bytes of a picture in a drawing's blip store and their size as the store gives it. */
class BlipData {
    private final byte[] data;
    /**
     * Stored as given; the constructor does not check it against data.length.
     */
    private final int size;

    BlipData(byte[] data, int size) {
        this.data = data;
        this.size = size;
    }

    byte[] getData() {
        return data;
    }

    int getSize() {
        return size;
    }
}
