package com.calnodor.layout;

/**
 * Walks the sprms of a grpprl (MS-DOC 2.6): a 16-bit opcode whose top three bits (spra) give the
 * operand size (0/1 one byte, 2/4/5 two, 3 four, 7 three, 6 a length byte before the operand; the
 * table definition 0xD608 and tab changes 0xC615 carry a 16-bit or special length).
 */
final class Sprms {
    interface Handler {
        void sprm(int opcode, byte[] data, int operand, int size) throws Exception;
    }

    private Sprms() {
    }

    static void each(byte[] grpprl, int start, Handler handler) throws Exception {
        int i = start;
        // Stops once fewer than two bytes are left for an opcode.
        while (i + 2 <= grpprl.length) {
            int opcode = Fib.u16(grpprl, i);
            i += 2;
            int size;
            switch (opcode >>> 13) {
                case 0:
                case 1: size = 1; break;
                case 2:
                case 4:
                case 5: size = 2; break;
                case 3: size = 4; break;
                case 7: size = 3; break;
                default:
                    if (opcode == 0xD608 && i + 2 <= grpprl.length) {
                        // The 16-bit length is stepped over, and the operand is taken as that
                        // value minus one: 10 gives 9 bytes.
                        size = Fib.u16(grpprl, i) - 1;
                        i += 2;
                    } else if (opcode == 0xC615 && i < grpprl.length && (grpprl[i] & 0xff) == 255) {
                        int del = i + 1 < grpprl.length ? grpprl[i + 1] & 0xff : 0;
                        int add = i + 2 + del * 4 < grpprl.length ? grpprl[i + 2 + del * 4] & 0xff : 0;
                        // A 255 byte gives no length: the size is the delete count byte, 4 per
                        // delete, the add count byte and 3 per add. With 2 deletes and 1 add that
                        // is 1+8+1+3 = 13.
                        size = 1 + del * 4 + 1 + add * 3;
                        i += 1;
                    } else {
                        // A length byte past the end reads as 0.
                        size = i < grpprl.length ? grpprl[i] & 0xff : 0;
                        i += 1;
                    }
                    break;
            }
            // A sprm that runs past the end stops the walk, and neither it nor the rest is handed
            // on.
            if (i + size > grpprl.length) {
                return;
            }
            handler.sprm(opcode, grpprl, i, size);
            i += size;
        }
    }

    static int u8(byte[] b, int at) {
        return b[at] & 0xff;
    }

    static int s16(byte[] b, int at) {
        // The short cast sign-extends, so 0xFFFF reads as -1.
        return (short) Fib.u16(b, at);
    }

    /** A toggle operand: 0 off, 1 on, 0x81 (opposite of the style) read as on, 0x80 (as the style) as off. */
    static boolean toggle(byte[] b, int at) {
        int v = b[at] & 0xff;
        return v == 1 || v == 0x81;
    }
}
