package com.calnodor.layout;

import java.util.List;

/** Reads the runs of a field's old result, whose formatting MERGEFORMAT keeps. */
final class NoteOptionsUtil {
    private NoteOptionsUtil() {
    }

    static int getNoteCount(List<NoteRef> runs) {
        return runs.size();
    }

    /** Whether all the runs have the same formatting, so that one format covers the whole result. */
    static boolean isSimple(List<NoteRef> runs) {
        for (int i = 1; i < runs.size(); i++) {
            if (!runs.get(i).getRunFormat().isEqual(runs.get(0).getRunFormat())) {
                return false;
            }
        }
        return true;
    }
}
