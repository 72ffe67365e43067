/*
 * Pins the save format of these options to 44; the constructor goes through the checking setter.
 */
package com.calnodor.layout;

/** Options for saving fixed-page format 44. */
public class Format44Options extends FileFormat {
    private int saveFormat;

    public Format44Options() {
        setSaveFormat(44);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, so the field holds 44 once constructed.
        if (value != 44) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
