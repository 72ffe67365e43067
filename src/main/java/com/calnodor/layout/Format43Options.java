/*
 * Pins the save format to 43 through the checking setter and carries a spell check setting of its
 * own.
 */
package com.calnodor.layout;

/** Options for saving fixed-page format 43. */
public class Format43Options extends FileFormat {
    private int saveFormat;

    public Format43Options() {
        setSaveFormat(43);
    }
    @Override
    public int getSaveFormat() {
        return saveFormat;
    }

    @Override
    public void setSaveFormat(int value) {
        // Any other code throws, so the field holds 43 once constructed.
        if (value != 43) {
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
