/*
 * Pins the save format of these options to 42; the constructor goes through the checking setter.
 */
package com.calnodor.layout;

/** Options for saving fixed-page format 42. */
public class Format42Options extends FileFormat {
    private int saveFormat;

    public Format42Options() {
        setSaveFormat(42);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, so the field holds 42 once constructed.
        if (value != 42) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }
}
