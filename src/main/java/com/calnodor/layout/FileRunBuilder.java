package com.calnodor.layout;

/** Packs the character runs into CHPX FKPs (a count byte, then the sprms). */
class FileRunBuilder extends FkpBuilder<RunMark> {
    @Override
    byte[] encode(RunMark mark) {
        // A run without sprms stores no CHPX, and the page points it at offset 0.
        if (mark == null || mark.grpprl.length == 0) {
            return null;
        }
        byte[] b = new byte[mark.grpprl.length + 1];
        // The count byte keeps only the low 8 bits of the length.
        b[0] = (byte) mark.grpprl.length;
        System.arraycopy(mark.grpprl, 0, b, 1, mark.grpprl.length);
        return b;
    }

    @Override
    int entrySize() {
        // A CHPX entry is just its word offset.
        return 1;
    }
}
