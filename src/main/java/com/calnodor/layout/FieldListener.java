package com.calnodor.layout;

/** Told when fields are unlinked (turned into their text), so that the program can follow them. */
public interface FieldListener {
    /** Takes over the unlinking of a field that leaves no result. */
    void handleUnlink(ContentBlock field) throws Exception;

    /** The field's characters were removed; deletingResult when its result went with them. */
    void onFieldRemoved(ContentBlock field, boolean deletingResult) throws Exception;
}
