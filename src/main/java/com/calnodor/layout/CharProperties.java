package com.calnodor.layout;

/**
 * The paragraph attributes of a paragraph or a style, keyed by attribute number: 1000 the paragraph
 * style index, 1110 the list level, 1120 the list id, 1160 the left indent and 1170 the first-line
 * indent.
 */
public class CharProperties extends AttributeBag {
    private static final int STYLE_INDEX = 1000;
    private static final int LIST_LEVEL = 1110;
    private static final int LIST_ID = 1120;
    private static final int LEFT_INDENT = 1160;
    private static final int FIRST_LINE_INDENT = 1170;

    public CharProperties() {
    }

    /** The index of the paragraph style, 0 (the normal style) when none is set. */
    /** The line spacing (ParagraphBox.LINE_SPACING, 1180: twips, or 240ths of a line when multiple). */
    void setLineSpacing(int value) {
        put(ParagraphBox.LINE_SPACING, Integer.valueOf(value));
    }

    /** The line spacing rule (ParagraphBox.LINE_SPACING_RULE, 1190): 0 at least, 1 exactly, 2 multiple. */
    void setLineSpacingRule(int value) {
        put(ParagraphBox.LINE_SPACING_RULE, Integer.valueOf(value));
    }

    /** Same as getStyleIndex: the index (istd) of the paragraph's style. */
    int getCode() {
        return getStyleIndex();
    }

    int getStyleIndex() {
        // Unset reads 0, the same as the normal style set explicitly.
        return getInt(STYLE_INDEX, 0);
    }

    void setStyleIndex(int index) {
        set(STYLE_INDEX, Integer.valueOf(index));
    }

    /** The list the paragraph is numbered by, 0 for none. */
    int getListId() {
        return getInt(LIST_ID, 0);
    }

    void setListId(int listId) {
        set(LIST_ID, listId);
    }

    int getListLevel() {
        return getInt(LIST_LEVEL, 0);
    }

    void setLeftIndent(int value) {
        set(LEFT_INDENT, Integer.valueOf(value));
    }

    void setFirstIndent(int value) {
        set(FIRST_LINE_INDENT, Integer.valueOf(value));
    }

    /** The values as seen with the resolution bits (see AttributeBag.filtered). */
    CharProperties getFiltered(int flags) {
        // The cast holds only when filtered returns a CharProperties; anything else throws
        // ClassCastException.
        return (CharProperties) filtered(flags);
    }

    /** A paragraph inside a shape keeps no frame (attributes 1290-1340 place a frame). */
    void stripForShape() {
        // Removes position, relation, width, alignment and wrap; the frame height (1420, 1430) and
        // distances (1490, 1500) stay.
        for (int key : new int[] {1290, 1292, 1300, 1302, 1310, 1320, 1330, 1340}) {
            remove(key);
        }
    }

    /** Sets what plain copyTo does not merge: the tab stops are added to the target's own. */
    void copyExtrasTo(CharProperties target) {
        TabStopList own = getTabStops();
        // A target with tab stops of its own keeps them unchanged; only a target with none gets
        // this list.
        if (own != null && target.getTabStops() == null) {
            target.setTabStops(own);
        }
    }

    /** Drops what has no effect once resolved: a list level without a list. */
    void normalize() {
        // e.g. a level 2 on a paragraph whose list id is 0 or unset is removed.
        if (getListId() == 0) {
            remove(LIST_LEVEL);
        }
    }

    /** A revision mark is pending on the paragraph. */
    /** The list number's revision (BorderData, attribute 1670: a key only the RTF reader stores it). */
    BorderData getBorderData() {
        // Null when 1670 is unset; a value of another type there throws ClassCastException.
        return (BorderData) get(1670);
    }

    void setBorderData(BorderData data) {
        set(1670, data);
    }

    boolean hasChanges() {

        return hasRevisions();
    }

    /** The paragraph's formatting was changed under revision tracking. */
    boolean isModified() {
        return hasRevision();
    }

    /** The tab stops (attribute 1140), or null when the paragraph sets none. */
    TabStopList getTabStops() {
        return (TabStopList) get(1140);
    }

    void setTabStops(TabStopList tabStops) {
        set(1140, tabStops);
    }

    /** Keep with next (1050). */
    void setKeepWithNext(boolean value) {
        set(1050, Boolean.valueOf(value));
    }

    /** Replaces all the attributes with those of the source. */
    void setFrom(AttributeBag source) {
        clear();
        // Cleared first so keys the source lacks do not survive from before.
        source.copyTo(this);
    }

    /** Built-in value of a paragraph attribute that nothing sets: 0 for the style index, list, indents, alignment, spacing and frame numbers, outline level 9 (body text), false for the flags. */
    static Object getDefault(int key) {
        switch (key) {
            case STYLE_INDEX: case 1020: case LIST_LEVEL: case LIST_ID: case 1150: case LEFT_INDENT:
            case FIRST_LINE_INDENT: case 1200: case 1220:
            case 1175: case 1592: case 1593: case 1290: case 1292: case 1300: case 1302: case 1310:
            case 1320: case 1330: case 1340: case 1420: case 1430: case 1480: case 1490: case 1500:
                return Integer.valueOf(0);
            case 1650:
                return LineSpacing.SINGLE;
            case 1280:
                // Outline level 9: body text.
                return Integer.valueOf(9);
            case 1022: case 1040: case 1050: case 1060: case 1070: case 1080: case 1090: case 1130:
            case 1240: case 1250: case 1470: case 1560: case 1660:
                return Boolean.FALSE;
            default:
                // Any other key has no default, so getOrDefault can return null for it.
                return null;
        }
    }

    /** The paragraph attributes that the runs of the paragraph share as their defaults: this bag (read through getOrDefault). */
    CharProperties getSharedDefault() {
        // Returns this bag itself, not a copy: changes to the result change this paragraph's
        // attributes.
        return this;
    }

    /** The value set here (document defaults), else the built-in default. */
    Object getOrDefault(int key) {
        Object value = get(key);
        // A value set here wins even when it equals the default.
        return value != null ? value : getDefault(key);
    }

    /** Sets every value of this bag on the target; with replace false, only where the target has none. */
    void copyTo(AttributeBag target, boolean replace) {
        for (int i = 0; i < getCount(); i++) {
            // With replace false the target's values are kept; e.g. a target with 1200 set keeps
            // its own space before.
            if (replace || !target.contains(getKeyAt(i))) {
                target.set(getKeyAt(i), getValueAt(i));
            }
        }
    }

    /** Numbering removed on purpose: list id 0 set directly, so a list from the style does not apply. */
    boolean isNumberingRemoved() {
        // contains tells an explicit 0 from unset, which getListId alone reads as 0 in both cases.
        return contains(LIST_ID) && getListId() == 0;
    }

    /** The other paragraph stands in the same frame (isSameFrame): the rows of one DOC table differ in their other formatting. */
    boolean isEquivalent(CharProperties other) {
        // A null other is never equivalent; frame attributes alone decide.
        return other != null && isSameFrame(other);
    }

    @Override
    public CharProperties deepClone() {
        // The cast relies on deepClone keeping the class of this bag.
        return (CharProperties) super.deepClone();
    }

    // Frame (positioned paragraph) attributes, keys as the RTF reader stores them: 1310 width,
    // 1420 height, 1292/1302 x/y position, 1320/1330 horizontal/vertical alignment, 1340 wrap,
    // 1490/1500 distance from text; all in twips.
    boolean hasFrameWidth() { return contains(1310); }
    /** TableLayoutEngine.isContainerFixed: the frame has a set width (0 is the automatic width). */
    boolean isFixedWidth() { return getFrameWidth() != 0; }
    /**
     * Unset and automatic both read 0, so isFixedWidth is false for either.
     */
    int getFrameWidth() { return getInt(1310, 0); }
    /** The paragraph's own width: its frame width (1310), 0 when it is not framed. */
    int getWidth() { return getFrameWidth(); }
    boolean hasFrameHeight() { return contains(1420); }
    int getFrameHeight() { return getInt(1420, 0); }
    boolean hasFramePositionX() { return contains(1292); }
    int getFramePositionX() { return getInt(1292, 0); }
    boolean hasFramePositionY() { return contains(1302); }
    int getFramePositionY() { return getInt(1302, 0); }
    boolean hasHorizontalAlignment() { return contains(1320); }
    int getHorizontalAlignment() { return getInt(1320, 0); }
    boolean hasVerticalAlignment() { return contains(1330); }
    /** A wrap other than the default (0): \wrapdefault, which Word's RTF puts on every paragraph, makes no frame. */
    boolean hasFrameWrap() { return getFrameWrap() != 0; }
    int getFrameWrap() { return getInt(1340, 0); }
    /**
     * Either distance alone counts, even when set to 0.
     */
    boolean hasFrameSpacing() { return contains(1490) || contains(1500); }
    /** How the frame height (1420) is meant (1430): 0 at least, 1 exactly, 2 automatic. */
    int getHeightRule() { return getInt(1430, 0); }
    /** What the frame's horizontal (1290) / vertical (1300) position is measured from: 0 margin or text, 1 page, 2 column or paragraph. */
    int getHorizontalRelation() { return getInt(1290, 0); }
    int getVerticalRelation() { return getInt(1300, 0); }

    /**
     * Whether the paragraph is a frame (a positioned paragraph, which the ODT writer puts in a
     * draw:frame): one of its frame attributes is set, and neither its width nor its height is set
     * to 0.
     */
    boolean isCellSpacingAllowed() {
        // A width or height set to 0 rules out a frame even when other frame attributes are set.
        if ((hasFrameWidth() && getFrameWidth() == 0) || (hasFrameHeight() && getFrameHeight() == 0)) {
            return false;
        }
        return hasFramePositionX() || hasFramePositionY() || hasFrameWidth() || hasFrameHeight()
                || hasHorizontalAlignment() || hasVerticalAlignment() || hasFrameWrap() || hasFrameSpacing();
    }

    /** Whether the other paragraph stands in the same frame: all frame attributes (1290-1500) are equal. */
    boolean isSameFrame(CharProperties other) {
        for (int key : new int[] {1290, 1292, 1300, 1302, 1310, 1320, 1330, 1340, 1420, 1430, 1490, 1500}) {
            // Objects.equals counts unset on both sides as equal, but unset and an explicit 0 as
            // different.
            if (!java.util.Objects.equals(get(key), other.get(key))) {
                return false;
            }
        }
        return true;
    }

    /** Heading level 1-9 from the outline level (1280, 0-based; 9 = body text), 0 for body text. */
    int getOutlineLevel() {
        int level = getInt(1280, 9);
        // e.g. 0 gives 1 and 8 gives 9; 9 and any value outside 0-8 give 0.
        return level >= 0 && level < 9 ? level + 1 : 0;
    }

    /** Text flow (1480): 0 horizontal, 1/4 top to bottom right to left, 5 left to right. */
    int getTextFlow() { return getInt(1480, 0); }

    /**
     * The list (1120), 0 when unset: the DOC reader (DocumentReader.endParagraph) resets a list
     * beyond the document's list count to 0.
     */
    int getIndentLeft() {
        // Reads the same key as getListId; setIndentLeft writes it.
        return getInt(LIST_ID, 0);
    }

    void setIndentLeft(int value) {
        set(LIST_ID, Integer.valueOf(value));
    }

    /** Whether the paragraph sets its text flow (1480) itself. */
    boolean hasTextFlow() {
        return contains(1480);
    }

    /** Page break before (1060): 1 when set, else 0. */
    int getPageBreakBefore() {
        Object value = get(1060);
        // Only Boolean.TRUE counts; an unset or any other value gives 0.
        return Boolean.TRUE.equals(value) ? 1 : 0;
    }

    /** Sets the list level (attribute 1110). */
    void setListLevel(int level) {
        set(LIST_LEVEL, level);
    }

    /** Indents (twips): left 1160, first line 1170 (negative: hanging), right 1150. */
    int getLeftIndent() { return getInt(LEFT_INDENT, 0); }
    int getFirstLineIndent() { return getInt(FIRST_LINE_INDENT, 0); }
    int getRightIndent() { return getInt(1150, 0); }

    /** The indent up to which an absolute tab relative to the indent ignores it (none set: 0). */
    int getIndentLimit() { return 0; }

    /** Space before (1200) and after (1220) in twips. */
    void setSpaceBefore(int value) {
        put(1200, Integer.valueOf(value));
    }

    void setSpaceAfter(int value) {
        put(1220, Integer.valueOf(value));
    }

    /** The space before as set here, else the built-in default (on a style's resolved copy: the value it inherits). */
    int getInheritedSpaceBefore() {
        // Never null for these keys, since their built-in default is 0; a set value that is not an
        // Integer throws ClassCastException.
        return ((Integer) getOrDefault(1200)).intValue();
    }

    int getInheritedSpaceAfter() {
        return ((Integer) getOrDefault(1220)).intValue();
    }

    /** ElementConverter.resolveSpec keeps only this in a group shape: right-to-left paragraph, 1560. */
    boolean isBidi() {
        return Boolean.TRUE.equals(get(1560));
    }

    void setBidi(boolean value) {
        setValue(1560, value);
    }

    /** StyleBuilder.applyTexture: the paragraph carries frame attributes (any of 1290-1500; the wrap only when not the default, see hasFrameWrap). */
    boolean hasFlags() {
        for (int key : new int[] {1290, 1292, 1300, 1302, 1310, 1320, 1330, 1340, 1420, 1430, 1490, 1500}) {
            // The wrap key counts only when not 0, as in hasFrameWrap; every other key counts when
            // present, even at 0.
            if (contains(key) && (key != 1340 || hasFrameWrap())) {
                return true;
            }
        }
        return false;
    }

    /** StyleBuilder.applyTexture's float padding: the frame's horizontal distance from text (1490). */
    int getPages() {
        // Reads 1490, one of the two keys hasFrameSpacing tests; 0 when unset.
        return getInt(1490, 0);
    }

    /** The frame sets a wrap mode (1340) other than 0; StyleBuilder makes the float visible unless it is set. */
    boolean isWrapped() {
        // The same test as hasFrameWrap.
        return getFrameWrap() != 0;
    }
}
