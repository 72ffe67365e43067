package com.calnodor.layout;

/**
 * Where the formatting of a field's new result comes from (CHARFORMAT: the first run of the code;
 * MERGEFORMAT: the old result) and the applier that puts it on the new result.
 */
interface NoteSourceProvider {
    NoteBlock find() throws Exception;

    NoteApplier createApplier() throws Exception;
}
