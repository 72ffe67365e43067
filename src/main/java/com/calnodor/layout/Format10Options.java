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
        if (value != 10 && value != 11) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
