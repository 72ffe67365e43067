package com.calnodor.layout;

/**
 * One level of a list definition: its number style (0 decimal, 23 bullet...), the number format in
 * which the characters 0 to 8 stand for the numbers of levels 1 to 9, the starting number, the
 * paragraph formatting it gives a numbered paragraph and the run formatting of its label.
 */
public class ListLevel implements Cloneable {
    private int numberStyle;
    private String numberFormat = "";
    /**
     * 1 is the default start, which ListExporter leaves out of its output.
     */
    private int startAt = 1;
    private int styleIstd = RuleItem.NO_STYLE;
    private CharProperties paragraphFormat = new CharProperties();
    private ParagraphProperties runProperties = new ParagraphProperties();
    private boolean hidden;
    private boolean legal;
    /**
     * 0-based and set by ListDefinition; ListTableWriter packs it into 4 bits, so it must stay
     * within 0 to 8.
     */
    private int levelNumber;
    /** Whether the level is only there for the editor (w:tentative) and not shown until used. */
    boolean tentative;
    /**
     * -1 means the default restart; 0 means a restart after level 1.
     */
    private int restartAfterLevel = -1;
    private int trailingCharacter;
    /**
     * -1 means no picture bullet; 0 is a valid id, because hasPictureBullet tests >= 0.
     */
    private int pictureBulletId = -1;
    private boolean legacy;
    private int legacySpace;
    private int legacyIndent;
    private int alignment;

    /** Whether numbering restarts after a level other than the one above (w:lvlRestart). */
    boolean hasRestart() {
        return this.restartAfterLevel >= 0;
    }

    /** The level (0-based) after which the numbering restarts, -1 for the default. */
    int getRestartAfterLevel() {
        return this.restartAfterLevel;
    }

    void setRestartAfterLevel(int level) {
        this.restartAfterLevel = level;
    }

    /** What follows the number: 0 a tab, 1 a space, 2 nothing. */
    int getTrailingCharacter() {
        return this.trailingCharacter;
    }

    void setTrailingCharacter(int value) {
        this.trailingCharacter = value;
    }

    boolean hasPictureBullet() {
        return this.pictureBulletId >= 0;
    }

    int getPictureBulletId() {
        return this.pictureBulletId;
    }

    void setPictureBulletId(int id) {
        this.pictureBulletId = id;
    }

    /** Whether the level keeps the Word 6 layout (w:legacy), with its space and indent in twips. */
    boolean isLegacy() {
        return this.legacy;
    }

    int getLegacySpace() {
        return this.legacySpace;
    }

    int getLegacyIndent() {
        return this.legacyIndent;
    }

    /**
     * The flag, space and indent are always set together.
     */
    void setLegacy(boolean legacy, int space, int indent) {
        this.legacy = legacy;
        this.legacySpace = space;
        this.legacyIndent = indent;
    }

    /** The number's alignment: 0 left, 1 centred, 2 right. */
    int getAlignment() {
        return this.alignment;
    }

    void setAlignment(int alignment) {
        this.alignment = alignment;
    }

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
        // Always 0: a label may show the number of any level from the first.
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

    void setRestricted(boolean legal) {
        this.legal = legal;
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

    /**
     * super.clone copies the primitives and shares the immutable numberFormat string. The two
     * property objects are cloned, so the copy never shares them with the source.
     */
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
