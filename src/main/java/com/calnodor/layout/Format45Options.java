/*
 * Pins the save format of these options to 45; the constructor goes through the checking setter.
 */
package com.calnodor.layout;

/** Options for saving fixed-page format 45. */
public class Format45Options extends FileFormat {
    private int saveFormat;

    public Format45Options() {
        setSaveFormat(45);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, so the field holds 45 once constructed.
        if (value != 45) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
