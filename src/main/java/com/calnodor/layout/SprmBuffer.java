package com.calnodor.layout;

import java.io.ByteArrayOutputStream;

/** Builds a grpprl: sprms (MS-DOC 2.6), each a 16-bit opcode and its operand. */
class SprmBuffer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    SprmBuffer add8(int opcode, int value) {
        op(opcode);
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so 0x1FF is written as FF.
        out.write(value);
        return this;
    }

    SprmBuffer add16(int opcode, int value) {
        op(opcode);
        put16(value);
        return this;
    }

    SprmBuffer add32(int opcode, int value) {
        op(opcode);
        // Little-endian, low word first: 0x12345678 is written as 78 56 34 12.
        put16(value);
        put16(value >> 16);
        return this;
    }

    /** A sprm with a variable operand: a length byte, then the bytes. */
    SprmBuffer addBytes(int opcode, byte[] operand) {
        op(opcode);
        out.write(operand.length);
        out.write(operand, 0, operand.length);
        return this;
    }

    /** A toggle sprm from a Boolean attribute value (nothing when unset). */
    SprmBuffer addToggle(int opcode, Object value) {
        if (value instanceof Boolean) {
            add8(opcode, ((Boolean) value) ? 1 : 0);
        }
        return this;
    }

    /** A sprm of an integer attribute value of the given operand size (nothing when unset). */
    SprmBuffer addInt(int opcode, Object value, int size) {
        if (value instanceof Number) {
            int v = ((Number) value).intValue();
            if (size == 1) {
                add8(opcode, v);
            } else if (size == 2) {
                add16(opcode, v);
            } else {
                add32(opcode, v);
            }
        } else if (value instanceof Boolean) {
            // A Boolean is always written as one byte, whatever size says.
            add8(opcode, ((Boolean) value) ? 1 : 0);
        }
        return this;
    }

    void raw(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
    }

    void put16(int v) {
        // Low byte first: 0x1234 is written as 34 12.
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    private void op(int opcode) {
        put16(opcode);
    }

    int size() {
        return out.size();
    }

    byte[] toArray() {
        return out.toByteArray();
    }
}
