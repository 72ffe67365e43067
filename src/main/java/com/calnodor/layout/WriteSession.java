package com.calnodor.layout;

/**
 * The write-protection session a WordML document carries (its w:writeProtection element); the
 * mode tells how it was opened (2 = read from the document).
 */
class WriteSession {
    /**
     * 0 until setMode is called.
     */
    private int mode;

    int getMode() {
        return mode;
    }

    void setMode(int value) {
        mode = value;
    }

    /**
     * Writes the session into a DOC table stream and returns its length. The session keeps only
     * its mode, which a DOC file has no place for, so nothing is written.
     */
    int write(common.ByteStreamWriter writer, ProtectionSettings protection) {
        // Nothing is written, so the length is 0. The writer and the protection settings are not
        // touched.
        return 0;
    }
}
