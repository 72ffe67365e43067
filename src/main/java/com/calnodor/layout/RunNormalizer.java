package com.calnodor.layout;

/**
 * A text run just read by the XML readers (RunReader.flushText). Plain: the runs are kept as the
 * file splits them (the writers and the layout take any split), so nothing is changed.
 */
final class RunNormalizer {
    private RunNormalizer() {
    }

    /**
     * Does nothing, so any run may be passed and stays as read.
     */
    static void normalize(NoteRef run) {
    }
}
