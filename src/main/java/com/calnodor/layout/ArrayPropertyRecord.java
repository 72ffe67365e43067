/*
 * Keeps the raw bytes of an array property as read and writes them back unchanged. Each typed
 * getter decodes the bytes afresh through elements(), which splits the body into one word array
 * per element, and then wraps each array in its entry type. Nothing is cached, so every getter
 * call parses the bytes again.
 */
package com.calnodor.layout;

import app.stream.DataReader;
import app.stream.DataWriter;

/**
 * A complex OfficeArt property holding an array (IMsoArray: element count, allocated count,
 * element size, then the elements). An element size of 0xFFF0 means 4-byte points (two 16-bit
 * coordinates). The getters give the elements in the form of the property; an empty or unreadable
 * array gives null.
 */
class ArrayPropertyRecord extends ComplexProperty {
    private byte[] data;

    ArrayPropertyRecord(int propertyId, int size) {
        super(propertyId, size);
    }

    @Override
    void readBody(DataReader reader) throws Exception {
        // The whole body is kept undecoded, so writing the record back reproduces the bytes that
        // were read.
        data = reader.readBytes(getSize());
    }

    @Override
    void writeBody(DataWriter writer) throws Exception {
        // A record whose body was never read writes an empty body instead of failing.
        writer.writeBytes(data != null ? data : new byte[0]);
    }

    /** Each element as little-endian words: 16-bit words for elements of 2 bytes or 0xFFF0 points, else 32-bit. */
    private int[][] elements() {
        if (data == null || data.length < 6) {
            return null;
        }
        // Header layout: bytes 0-1 hold the element count, bytes 2-3 the allocated count (not used
        // here) and bytes 4-5 the element size; the elements start at byte 6.
        int count = u16(0);
        int elementSize = u16(4);
        boolean shortWords = elementSize == 0xFFF0 || elementSize == 2;
        if (elementSize == 0xFFF0) {
            elementSize = 4;
        }
        // This bound check keeps every later read inside data. Both factors are at most 65535, so
        // the product fits in an int. For example, count 3 with size 0xFFF0 needs 6 + 3*4 = 18
        // bytes.
        if (count == 0 || elementSize == 0 || 6 + count * elementSize > data.length) {
            return null;
        }
        int wordSize = shortWords ? 2 : 4;
        // Any bytes left over after the whole words of an element are dropped, so a 6-byte element
        // gives one 32-bit word.
        int[][] result = new int[count][elementSize / wordSize];
        for (int i = 0; i < count; i++) {
            for (int w = 0; w < result[i].length; w++) {
                int at = 6 + i * elementSize + w * wordSize;
                // The cast sign-extends short words, so 0xFFFF reads as -1. A 32-bit word joins
                // two little-endian halves. Word w of element i starts at 6 + i*elementSize +
                // w*wordSize.
                result[i][w] = shortWords ? (short) u16(at) : u16(at) | u16(at + 2) << 16;
            }
        }
        return result;
    }

    private int u16(int at) {
        return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8;
    }

    /** Points (vertices, wrap polygons): x and y of each element. */
    PointKey[] getPointKeys() {
        int[][] e = elements();
        // Every element has the same width, so checking element 0 covers them all. Elements with
        // fewer than two words, such as 2-byte values, give no points.
        if (e == null || e[0].length < 2) {
            return null;
        }
        PointKey[] result = new PointKey[e.length];
        for (int i = 0; i < e.length; i++) {
            result[i] = new PointKey(e[i][0], e[i][1]);
        }
        return result;
    }

    /** One number per element. */
    int[] getInts() {
        int[][] e = elements();
        if (e == null) {
            return null;
        }
        int[] result = new int[e.length];
        for (int i = 0; i < e.length; i++) {
            result[i] = e[i][0];
        }
        return result;
    }

    PointPath[] getPointPaths() {
        int[][] e = elements();
        if (e == null) {
            return null;
        }
        PointPath[] result = new PointPath[e.length];
        for (int i = 0; i < e.length; i++) {
            result[i] = new PointPath(e[i]);
        }
        return result;
    }

    ColorEntry[] getColorEntries() {
        int[][] e = elements();
        if (e == null) {
            return null;
        }
        ColorEntry[] result = new ColorEntry[e.length];
        for (int i = 0; i < e.length; i++) {
            result[i] = new ColorEntry(e[i]);
        }
        return result;
    }

    TextEntry[] getTextEntries() {
        int[][] e = elements();
        if (e == null) {
            return null;
        }
        TextEntry[] result = new TextEntry[e.length];
        for (int i = 0; i < e.length; i++) {
            result[i] = new TextEntry(e[i]);
        }
        return result;
    }

    SegmentInfo[] getSegmentInfos() {
        int[][] e = elements();
        if (e == null) {
            return null;
        }
        SegmentInfo[] result = new SegmentInfo[e.length];
        for (int i = 0; i < e.length; i++) {
            result[i] = new SegmentInfo(e[i]);
        }
        return result;
    }

    ArcEntry[] getArcEntries() {
        int[][] e = elements();
        if (e == null) {
            return null;
        }
        ArcEntry[] result = new ArcEntry[e.length];
        for (int i = 0; i < e.length; i++) {
            result[i] = new ArcEntry(e[i]);
        }
        return result;
    }

    ShapeFlagsEntry[] getShapeFlagsEntries() {
        int[][] e = elements();
        if (e == null) {
            return null;
        }
        ShapeFlagsEntry[] result = new ShapeFlagsEntry[e.length];
        for (int i = 0; i < e.length; i++) {
            result[i] = new ShapeFlagsEntry(e[i]);
        }
        return result;
    }
}
