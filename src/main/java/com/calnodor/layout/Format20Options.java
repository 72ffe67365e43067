package com.calnodor.layout;

/** Options for saving the OOXML formats 20 to 27 (DOCX, DOCM, DOTX, DOTM, flat OPC...). */
public class Format20Options extends FileFormat {
    private int saveFormat;

    public Format20Options(int saveFormat) {
        setSaveFormat(saveFormat);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // 20 to 27 inclusive pass. Any other value throws, in the constructor as well.
        if (value < 20 || value > 27) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    /** Whether the XML parts are indented. */
    boolean getXmlOptions() {
        // Comes from FileFormat's pretty-format setting. Nothing is stored here.
        return getPrettyFormat();
    }
}
