/*
 * Pins the save format to 40 through the checking setter and carries a spell check setting of its
 * own.
 */
package com.calnodor.layout;

/** Options for saving fixed-page format 40. */
public class Format40Options extends FileFormat {
    private int saveFormat;

    public Format40Options() {
        setSaveFormat(40);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, so the field holds 40 once constructed.
        if (value != 40) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
        saveFormat = value;
    }

    /**
     * The field is final and made with the options, so the getter never returns null and each
     * options object has its own.
     */
    private final SpellSource spellSource = new SpellSource();

    /** The spell check setting that FileFormat.hasSpellCheck reads. */
    SpellSource getSpellSource() {
        return spellSource;
    }
}
