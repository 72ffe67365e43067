package com.calnodor.layout;

/**
 * The write-protection session a WordML document carries (its w:writeProtection element); the
 * mode tells how it was opened (2 = read from the document).
 */
class WriteSession {
    private int mode;

    int getMode() {
        return mode;
    }

    void setMode(int value) {
        mode = value;
    }
}
