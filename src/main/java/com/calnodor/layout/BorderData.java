package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * The revision of a paragraph's list number (RTF \pnrauth, \pnrdate, \pnrnot, \pnrrgb, \pnrnfc,
 * \pnrpnbr, \pnrxst; the DOC NumRM structure): who changed the number and when, and the number as
 * it was shown before: per level (9) the position of the level's number in the text, the number
 * format and the number, and the number text. Kept on the paragraph attributes (1670).
 */
class BorderData {
    private String author;
    private DateTimeValue dateTime = DateTimeValue.MIN_VALUE;
    private boolean revised;
    private boolean unchanged;
    /**
     * One slot per list level 0 to 8, in levelMasks, numberFormats and levelNumbers alike.
     */
    private final byte[] levelMasks = new byte[9];
    private final int[] numberFormats = new int[9];
    private final int[] levelNumbers = new int[9];
    private String numberText;

    String getAuthor() {
        return author;
    }

    void setAuthor(String author) {
        this.author = author;
    }

    DateTimeValue getDateTime() {
        return dateTime;
    }

    void setDateTime(DateTimeValue dateTime) {
        this.dateTime = dateTime;
    }

    /** The number was changed under revision tracking. */
    boolean isRevised() {
        return revised;
    }

    void setRevised(boolean revised) {
        this.revised = revised;
    }

    /** \pnrnot: the number is not changed. */
    boolean isUnchanged() {
        return unchanged;
    }

    void setUnchanged(boolean unchanged) {
        this.unchanged = unchanged;
    }

    byte[] getLevelMasks() {
        // The getters return these arrays themselves, so writes through them change this object.
        return levelMasks;
    }

    int[] getNumberFormats() {
        return numberFormats;
    }

    int[] getLevelNumbers() {
        return levelNumbers;
    }

    String getNumberText() {
        return numberText;
    }

    void setNumberText(String numberText) {
        this.numberText = numberText;
    }
}
