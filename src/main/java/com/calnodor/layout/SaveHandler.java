package com.calnodor.layout;

/**
 * Writes a whole document in one format. The context carries the document (context), the
 * output stream (source), the file name (text) and the format's options (metrics).
 */
interface SaveHandler {
    /**
     * Returns the content type of what was written.
     */
    SaveResult save(LineLayout context) throws Exception;
}
