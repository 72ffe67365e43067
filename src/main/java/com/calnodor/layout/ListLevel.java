package com.calnodor.layout;

/**
 * One level of a list definition: its number style (0 decimal, 23 bullet...), the number format in
 * which the characters 0 to 8 stand for the numbers of levels 1 to 9, the starting number, the
 * paragraph formatting it gives a numbered paragraph and the run formatting of its label.
 */
public class ListLevel implements Cloneable {
    private int numberStyle;
    private String numberFormat = "";
    private int startAt = 1;
    private int styleIstd = RuleItem.NO_STYLE;
    private CharProperties paragraphFormat = new CharProperties();
    private ParagraphProperties runProperties = new ParagraphProperties();
    private boolean hidden;
    private boolean legal;
    private int levelNumber;

    public int getNumberStyle() {
        return this.numberStyle;
    }

    public void setNumberStyle(int numberStyle) {
        this.numberStyle = numberStyle;
    }

    public String getNumberFormat() {
        return this.numberFormat;
    }

    public void setNumberFormat(String numberFormat) {
        this.numberFormat = numberFormat;
    }

    /** Same as getNumberFormat: the label text with the level placeholders. */
    String getText() {
        return this.numberFormat;
    }

    /** Whether the character of a label text stands for the number of a level (0 to 8). */
    static boolean isSpecial(char ch) {
        return ch < 9;
    }

    /** The first level whose number a label of this level can show. */
    int getMinValue() {
        return 0;
    }

    /** Whether the level's number is left out of the labels that show it. */
    boolean isHidden() {
        return this.hidden;
    }

    /** Legal numbering: the numbers of the other levels in this level's label are shown as decimals. */
    boolean isRestricted() {
        return this.legal;
    }

    int getLevelNumber() {
        return this.levelNumber;
    }

    void setLevelNumber(int levelNumber) {
        this.levelNumber = levelNumber;
    }

    public int getStartAt() {
        return this.startAt;
    }

    public void setStartAt(int startAt) {
        this.startAt = startAt;
    }

    /** The paragraph style linked to this level, 4095 for none. */
    int getStyleIstd() {
        return this.styleIstd;
    }

    void setStyleIstd(int istd) {
        this.styleIstd = istd;
    }

    /** The paragraph formatting (indents, tabs) that the level gives its paragraphs. */
    CharProperties getParagraphFormat() {
        return this.paragraphFormat;
    }

    /** Same as getNumberStyle. */
    int getKind() {
        return this.numberStyle;
    }

    /** Same as getRunProperties. */
    ParagraphProperties getProperties() {
        return this.runProperties;
    }

    /** The run formatting of the level's label. */
    ParagraphProperties getRunProperties() {
        return this.runProperties;
    }

    ListLevel deepClone() {
        try {
            ListLevel copy = (ListLevel) super.clone();
            copy.paragraphFormat = this.paragraphFormat.deepClone();
            copy.runProperties = this.runProperties.deepClone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
