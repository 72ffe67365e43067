package com.calnodor.layout;

import app.stream.DateTimeValue;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The comments of a DOC file: references (PlcfandRef with ATRDPre10), texts in the comment story
 * (PlcfandTxt), authors (GrpXstAtnOwners) and the commented ranges' starts and ends (PlcfAtnBkf,
 * PlcfAtnBkl: CPs in the main text), each start and end named by its range's tag (the lTag of its
 * ATNBE in SttbfAtnBkmk), which is the id of the comment whose ATRDPre10 holds it.
 */
class AnnotationPositions {
    /** The comment references by CP. */
    static final class Store {
        private final int[] cps;
        private final AnnotationRef[] refs;

        Store(int[] cps, AnnotationRef[] refs) {
            this.cps = cps;
            this.refs = refs;
        }

        /**
         * This is a linear search: the first reference at the CP wins, and -1 means none.
         */
        int indexOf(int cp) {
            for (int i = 0; i < cps.length; i++) {
                if (cps[i] == cp) {
                    return i;
                }
            }
            return -1;
        }

        AnnotationRef get(int index) {
            return refs[index];
        }
    }

    /** CPs of the comment texts in the comment story. */
    static final class Body {
        private final int[] cps;

        Body(int[] cps) {
            this.cps = cps;
        }

        int getCp(int index) {
            // An index past the end gives the last CP, and an empty list gives 0.
            return index < cps.length ? cps[index] : (cps.length > 0 ? cps[cps.length - 1] : 0);
        }
    }

    private final Store store;
    private final Body body;
    private final ArrayList<String> owners = new ArrayList<>();
    private final PositionList starts;
    private final PositionList ends;

    AnnotationPositions(byte[] refPlc, byte[] textPlc, byte[] ownerTable, byte[] rangeStarts, byte[] rangeEnds,
            List<byte[]> rangeNames) {
        // A PLC of n references holds n+1 CPs (4 bytes each) and n ATRDPre10 entries (30 bytes
        // each), so 4 + 34n bytes; for example 72 bytes give n = 2.
        int n = refPlc.length >= 34 ? (refPlc.length - 4) / 34 : 0;
        int[] cps = new int[n];
        AnnotationRef[] refs = new AnnotationRef[n];
        for (int i = 0; i < n; i++) {
            cps[i] = Fib.i32(refPlc, i * 4);
            // The data entries follow the n+1 CPs: with n = 2 the first is at 12 and the second at
            // 42.
            int at = (n + 1) * 4 + i * 30;
            // The initials are a count word and at most 9 UTF-16 characters, so the read stays
            // inside the first 20 bytes of the entry.
            int cch = Math.min(Fib.u16(refPlc, at), 9);
            String initials = new String(refPlc, at + 2, cch * 2, StandardCharsets.UTF_16LE);
            // The owner index is the word at offset 20, and the tag is at offset 26.
            refs[i] = new AnnotationRef(Fib.i32(refPlc, at + 26), initials, DateTimeValue.MIN_VALUE, Fib.u16(refPlc, at + 20));
        }
        store = new Store(cps, refs);
        // The text PLC holds only CPs, read one per 4 bytes.
        int[] texts = new int[textPlc.length / 4];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = Fib.i32(textPlc, i * 4);
        }
        body = new Body(texts);
        // Each owner is a count word and that many UTF-16 characters; a count running past the
        // table is cut at its end.
        for (int at = 0; at + 2 <= ownerTable.length;) {
            int cch = Fib.u16(ownerTable, at);
            int end = Math.min(ownerTable.length, at + 2 + cch * 2);
            owners.add(new String(ownerTable, at + 2, end - at - 2, StandardCharsets.UTF_16LE));
            at = end;
        }
        starts = cpList(rangeStarts, 4);
        ends = cpList(rangeEnds, 0);
        // The i-th start has the i-th tag (the lTag of the i-th ATNBE), and its FBKF gives the index of its end (ibkl).
        for (int i = 0; i < starts.names.length && i < rangeNames.size() && rangeNames.get(i).length >= 6; i++) {
            // The tag is the 32-bit value at offset 2 of the ATNBE, so entries shorter than 6
            // bytes stop the loop.
            starts.names[i] = Integer.toString(Fib.i32(rangeNames.get(i), 2));
            // The FBKF entries follow the n+1 start CPs, and their first word is the index of the
            // end: with 2 starts, entry 1 is at 16.
            int end = Fib.u16(rangeStarts, (starts.names.length + 1) * 4 + i * 4);
            // An end index out of range leaves that end without a name (null).
            if (end < ends.names.length) {
                ends.names[end] = starts.names[i];
            }
        }
    }

    /** The CPs of a PLC whose data entries have the size given (PlcfAtnBkf: FBKF 4 bytes; PlcfAtnBkl: none). */
    private static PositionList cpList(byte[] plc, int dataSize) {
        // A PLC with n entries of the given size has length 4 + n(4 + size): 28 bytes with size 4
        // give 3; fewer than 8 bytes give none.
        int n = plc.length >= 8 ? (plc.length - 4) / (4 + dataSize) : 0;
        int[] cps = new int[n];
        for (int i = 0; i < n; i++) {
            cps[i] = Fib.i32(plc, i * 4);
        }
        return new PositionList(cps, new String[n]);
    }

    Store getStore() {
        return store;
    }

    Body getBody() {
        return body;
    }

    /** The author at the owner index, or an empty name. */
    String getText(int index) {
        return index >= 0 && index < owners.size() ? owners.get(index) : "";
    }

    PositionList getStarts() {
        return starts;
    }

    PositionList getEnds() {
        return ends;
    }
}
