package com.calnodor.layout;

/**
 * Where a document's footnotes or endnotes go and how they are numbered: position 0 bottom of
 * page, 1 beneath text, 2 end of section, 3 end of document; number style as list levels use
 * it (0 arabic, 1 upper roman, 2 lower roman, 3 upper letter, 4 lower letter).
 */
public class NoteOptions {
    private int position;
    private int numberStyle;

    NoteOptions(int position, int numberStyle) {
        this.position = position;
        this.numberStyle = numberStyle;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getNumberStyle() {
        return this.numberStyle;
    }

    public void setNumberStyle(int numberStyle) {
        this.numberStyle = numberStyle;
    }

    private int startNumber = 1;

    /** The number the first note takes. */
    public int getStartNumber() {
        return startNumber;
    }

    public void setStartNumber(int startNumber) {
        this.startNumber = startNumber;
    }

    private int restartRule;

    /** When numbering restarts (0 continuous, 1 each section, 2 each page). */
    public int getRestartRule() {
        return restartRule;
    }

    public void setRestartRule(int restartRule) {
        this.restartRule = restartRule;
    }
}
