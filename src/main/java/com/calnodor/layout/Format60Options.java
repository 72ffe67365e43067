package com.calnodor.layout;

/** Options for saving ODT (60) and OTT (61). */
public class Format60Options extends FileFormat {
    private int saveFormat;

    public Format60Options(int saveFormat) {
        setSaveFormat(saveFormat);
    }

    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Only 60 and 61 pass, in the constructor as well.
        if (value != 60 && value != 61) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    /** Whether the XML parts are indented. */
    private boolean formFieldExportDisabled;
    /**
     * Both flags start false, and only the package setters below change them.
     */
    private boolean legacyListAttributes;

    /** Whether lists are written the ODF 1.1 way (text:continue-numbering, no xml:id). Off unless set. */
    boolean useLegacyListAttributes() {
        return legacyListAttributes;
    }

    void setLegacyListAttributes(boolean value) {
        legacyListAttributes = value;
    }

    /** Whether form fields are left out of the ODT (written as their result text). Off unless set. */
    boolean isFormFieldExportDisabled() {
        return formFieldExportDisabled;
    }

    void setFormFieldExportDisabled(boolean value) {
        formFieldExportDisabled = value;
    }

    /**
     * Comes from FileFormat's pretty-format setting. Nothing is stored here.
     */
    boolean getWriterSettings() {
        return getPrettyFormat();
    }
}
