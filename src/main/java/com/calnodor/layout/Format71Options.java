package com.calnodor.layout;

/** Options for saving XAML flow documents (71) and their section form (72). */
public class Format71Options extends FileFormat {
    private int saveFormat;

    public Format71Options() {
        this(71);
    }

    public Format71Options(int saveFormat) {
        setSaveFormat(saveFormat);
    }

    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        if (value != 71 && value != 72) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
