package com.calnodor.layout;

/** Options for saving the image formats 100 to 104. */
public class Format100Options extends FileFormat {
    private int saveFormat;

    public Format100Options(int saveFormat) {
        setSaveFormat(saveFormat);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        if (value < 100 || value > 104) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
