package com.calnodor.layout;

import app.stream.DataReader;

/**
 * Reads a chart object from the Data stream of a DOC file at the reader's position (ChartReader reads
 * the DrawingML chart parts of DOCX files). The block starts, as every Data stream object the
 * text walk reads (PICF), with its whole length as a 32-bit integer.
 */
final class BinaryChartReader {
    private BinaryChartReader() {
    }

    /** The chart, or null when the length does not fit the stream. */
    static Chart read(DataReader reader) throws Exception {
        long left = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        if (left < 4) {
            return null;
        }
        int length = reader.readInt();
        // The length counts its own four bytes. Example: with 100 bytes left, a length of 100 fits
        // and 101 does not. On null the four length bytes are already consumed.
        if (length < 4 || length - 4 > left - 4) {
            return null;
        }
        return new Chart(reader.readBytes(length - 4));
    }
}
