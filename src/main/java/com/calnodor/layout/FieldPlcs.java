package com.calnodor.layout;

/**
 * The field characters of a DOC file's stories (PlcFld per story: PlcfFldMom, PlcfFldFtn,
 * PlcfFldHdr, PlcfFldAtn, PlcfFldEdn, PlcfFldTxbx, PlcfFldHdrTxbx): for each field character its
 * CP in the story and its descriptor.
 */
class FieldPlcs {
    private final int[][] cps = new int[7][];
    private final FieldDescriptor[][] descriptors = new FieldDescriptor[7][];

    /** plcs[story] is the story's PlcFld (CPs n + 1, then n FLDs of 2 bytes), empty when it has none. */
    FieldPlcs(byte[][] plcs) {
        for (int story = 0; story < 7; story++) {
            byte[] plc = plcs[story];
            // A PlcFld of n entries takes 4(n + 1) + 2n = 6n + 4 bytes, so n = (length - 4) / 6;
            // 28 bytes give 4. An array under 6 bytes gives none.
            int n = plc.length >= 6 ? (plc.length - 4) / 6 : 0;
            cps[story] = new int[n];
            descriptors[story] = new FieldDescriptor[n];
            for (int i = 0; i < n; i++) {
                // Only CPs 0 to n - 1 are kept; the final CP at index n is never read.
                cps[story][i] = Fib.i32(plc, i * 4);
                // The FLDs start after the n + 1 CPs: with n = 4, FLD 1 sits at 5 * 4 + 2 = 22.
                int fld = (n + 1) * 4 + i * 2;
                // Keeps the low 5 bits of the first byte and the second byte read as unsigned.
                descriptors[story][i] = new FieldDescriptor(plc[fld] & 0x1f, plc[fld + 1] & 0xff);
            }
        }
    }

    /** The index of the field character at the CP of the story, or -1. */
    int getIndex(int story, int cp) {
        if (story < 0 || story >= 7) {
            return -1;
        }
        int[] list = cps[story];
        // Linear search; the first entry at the CP wins.
        for (int i = 0; i < list.length; i++) {
            if (list[i] == cp) {
                return i;
            }
        }
        return -1;
    }

    /** The descriptor of the field character at the CP of the story, or null. */
    FieldDescriptor getDescriptor(int story, int cp) {
        int index = getIndex(story, cp);
        return index < 0 ? null : descriptors[story][index];
    }
}
