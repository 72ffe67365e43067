/*
 * Pins the save format of these options to 47; the constructor goes through the checking setter.
 */
package com.calnodor.layout;

/** Options for saving fixed-page format 47. */
public class Format47Options extends FileFormat {
    private int saveFormat;

    public Format47Options() {
        setSaveFormat(47);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, so the field holds 47 once constructed.
        if (value != 47) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
