package com.calnodor.layout;

/** Options for saving DOC (10) and DOT (11). */
public class Format10Options extends FileFormat {
    private int saveFormat;

    public Format10Options(int saveFormat) {
        setSaveFormat(saveFormat);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Only 10 and 11 pass. The constructor checks too, so a wrong format fails when the
        // options are made.
        if (value != 10 && value != 11) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    /**
     * Starts null, so a document is saved unencrypted until a password is set.
     */
    private String password;
    private boolean keepsWriteSession;

    /** The password a saved document is encrypted with; null or empty: not encrypted. */
    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }

    /** Whether the document's write-protection session is written with it (off by default). */
    boolean keepsWriteSession() {
        return keepsWriteSession;
    }

    void setKeepsWriteSession(boolean value) {
        keepsWriteSession = value;
    }
}
