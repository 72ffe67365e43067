package com.calnodor.layout;

/**
 * The Data stream block of a DOC file at a data character inside a field, as the text walk finds it
 * (BinaryChartReader): the block's bytes after its length. DocumentReader.writeChart reads a form
 * field's FFDATA from them.
 */
class Chart {
    private final byte[] data;

    /**
     * The array is kept, not copied, so getData returns the caller's own bytes.
     */
    Chart(byte[] data) {
        this.data = data;
    }

    byte[] getData() {
        return data;
    }
}
