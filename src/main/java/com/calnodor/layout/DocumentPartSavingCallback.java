package com.calnodor.layout;

/**
 * Called by an HTML save that splits the document into parts, before each part file is written,
 * so the caller can name the part or hand in the stream it is written to.
 */
public interface DocumentPartSavingCallback {
    /**
     * It is called before each part file is written, so a name or stream set here applies to that
     * part.
     */
    void notifySaving(PartContext context) throws Exception;
}
