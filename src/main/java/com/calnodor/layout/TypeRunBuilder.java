package com.calnodor.layout;

/**
 * Packs the paragraph runs into PAPX FKPs: the grpprlInPapx (istd + sprms) after its count
 * (odd size: one byte cb with 2 * cb - 1 bytes; even size: a zero, then cb with 2 * cb bytes).
 */
class TypeRunBuilder extends FkpBuilder<PropertyRecord> {
    @Override
    byte[] encode(PropertyRecord record) {
        byte[] papx = record.toPapx();
        // Example: a 9-byte papx is odd, so cb is 5 in one byte (2*5-1 = 9). A 10-byte papx gets a
        // zero byte first, then cb 5.
        int head = (papx.length & 1) == 1 ? 1 : 2;
        byte[] b = new byte[papx.length + head];
        if (head == 1) {
            b[0] = (byte) ((papx.length + 1) / 2);
        } else {
            b[1] = (byte) (papx.length / 2);
        }
        System.arraycopy(papx, 0, b, head, papx.length);
        return b;
    }

    @Override
    int entrySize() {
        // The fixed size of one entry in the FKP, in bytes.
        return 13;
    }
}
