/*
 * Pins the save format of these options to 30; the constructor goes through the checking setter.
 */
package com.calnodor.layout;

/** Options for saving RTF (30). */
public class Format30Options extends FileFormat {
    private int saveFormat;

    public Format30Options() {
        setSaveFormat(30);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, so the field holds 30 once constructed.
        if (value != 30) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
