/*
 * Pins the save format of these options to 31; the constructor goes through the checking setter.
 */
package com.calnodor.layout;

/** Options for saving WordML 2003 (31). */
public class Format31Options extends FileFormat {
    private int saveFormat;

    public Format31Options() {
        setSaveFormat(31);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, so the field holds 31 once constructed.
        if (value != 31) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
