package com.calnodor.layout;

/** The document's general options group (Document2.getOptions). */
public class DocumentOptions {
    /** The compatibility options (FormatFlags). */
    final FormatFlags compatibility = new FormatFlags();
    /** Whether text counts leave out notes and shapes; off unless set. */
    boolean excludeNotesAndShapes;
    /** Whether a field result without a format switch keeps its own formatting (no CHARFORMAT source). */
    boolean formatRestricted;

    /** The OOXML compliance the document was loaded with (0 ECMA-376 transitional; no reader sets another). */
    int getLayoutMode() {
        return 0;
    }

    boolean isFormatRestricted() {
        return this.formatRestricted;
    }

    /** The FIB flags of a DOC file the document was read from (fDot, fGlsy, fComplex...), kept as read. */
    private int fileFlags;
    /** The DOC file's associated text entry 17, kept as read. */
    private String associatedText = "";

    void setFlags(int value) {
        // The bits are stored and returned as read, and none of them is interpreted here.
        fileFlags = value;
    }

    int getFlags() {
        return fileFlags;
    }

    void setText(String value) {
        // associatedText starts empty, so getText returns null only after setText(null).
        associatedText = value;
    }

    String getText() {
        return associatedText;
    }

    /** The document protection settings. */
    final ProtectionSettings protection = new ProtectionSettings();
    /** The separator stories of the notes. */
    final StoryList storyList = new StoryList();

    /** The document's protection lets nothing be edited: it is enforced with the read-only type (3). */
    boolean isReadOnly() {
        // Protection that is set but not enforced, or that is enforced with another type, does not
        // count as read-only.
        return protection.isEnforced() && protection.getType() == 3;
    }

    /** StyleBuilder.applyInfinityFlags: no reader records primary options: false. */
    boolean isPrimary() {
        return false;
    }
}
