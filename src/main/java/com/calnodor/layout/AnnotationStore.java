package com.calnodor.layout;

/**
 * The footnotes or the endnotes of a DOC file: the references (PlcffndRef / PlcfendRef: CPs and
 * FRDs, nAuto) in the main text and the note texts (PlcffndTxt / PlcfendTxt: CP ranges in the
 * footnote or endnote story).
 */
class AnnotationStore {
    private final int[] refs;
    private final boolean[] auto;
    private final int[] texts;

    AnnotationStore(byte[] refPlc, byte[] textPlc) {
        // Each FRD is 2 bytes, so n references take 4 + 6n bytes; for example 16 bytes give 2.
        int n = refPlc.length >= 6 ? (refPlc.length - 4) / 6 : 0;
        refs = new int[n];
        auto = new boolean[n];
        for (int i = 0; i < n; i++) {
            refs[i] = Fib.i32(refPlc, i * 4);
            // A nonzero nAuto word marks an automatically numbered reference.
            auto[i] = Fib.u16(refPlc, (n + 1) * 4 + i * 2) != 0;
        }
        texts = new int[textPlc.length / 4];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = Fib.i32(textPlc, i * 4);
        }
    }

    /** The note whose reference stands at the CP, or null. */
    AnnotationRange find(int cp) {
        for (int i = 0; i < refs.length; i++) {
            // The last text CP only closes the note before it, so a reference without a following
            // CP gives null.
            if (refs[i] == cp && i + 1 < texts.length) {
                return new AnnotationRange(auto[i], texts[i], texts[i + 1] - texts[i]);
            }
        }
        return null;
    }

    /** The reference CPs. */
    PositionList getStarts() {
        // This is a copy of the CPs; the names are left null.
        return new PositionList(refs.clone(), new String[refs.length]);
    }

    /** The story of a note kind: 0 footnotes (story 1), 1 endnotes (story 4). */
    static int classOf(int kind) {
        return kind == 0 ? 1 : 4;
    }
}
