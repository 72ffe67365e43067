package com.calnodor.layout;

/**
 * A chart object of a DOC file as the text walk finds it in the Data stream (BinaryChartReader):
 * The block's bytes after its length, kept unread (the tree shows no reader of their layout).
 */
class Chart {
    private final byte[] data;

    Chart(byte[] data) {
        this.data = data;
    }

    byte[] getData() {
        return data;
    }
}
