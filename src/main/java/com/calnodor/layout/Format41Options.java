/*
 * Accepts only save formats 41 and 46, checked in the setter the constructor calls, and carries
 * its own spell check setting.
 */
package com.calnodor.layout;

/** Options for saving fixed-page formats 41 and 46. */
public class Format41Options extends FileFormat {
    private int saveFormat;

    public Format41Options(int saveFormat) {
        setSaveFormat(saveFormat);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, including from the constructor, so no object exists with a
        // different format.
        if (value != 41 && value != 46) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    /**
     * The field is final and made with the options, so the getter never returns null.
     */
    private final SpellSource spellSource = new SpellSource();

    /** The spell check setting that FileFormat.hasSpellCheck reads. */
    SpellSource getSpellSource() {
        return spellSource;
    }
}
