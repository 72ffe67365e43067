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
    int getStyleIndex() {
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

    /** The tab stops (attribute 1140), or null when the paragraph sets none. */
    TabStopList getTabStops() {
        return (TabStopList) get(1140);
    }

    void setTabStops(TabStopList tabStops) {
        set(1140, tabStops);
    }

    /** Built-in value of a paragraph attribute that nothing sets: 0 for the style index, list, indents, alignment and spacing. */
    static Object getDefault(int key) {
        switch (key) {
            case STYLE_INDEX: case 1020: case LIST_LEVEL: case LIST_ID: case 1150: case LEFT_INDENT:
            case FIRST_LINE_INDENT: case 1200: case 1220:
                return Integer.valueOf(0);
            default:
                return null;
        }
    }

    /** The value set here (document defaults), else the built-in default. */
    Object getOrDefault(int key) {
        Object value = get(key);
        return value != null ? value : getDefault(key);
    }

    /** Sets every value of this bag on the target; with replace false, only where the target has none. */
    void copyTo(AttributeBag target, boolean replace) {
        for (int i = 0; i < getCount(); i++) {
            if (replace || !target.contains(getKeyAt(i))) {
                target.set(getKeyAt(i), getValueAt(i));
            }
        }
    }

    /** Numbering removed on purpose: list id 0 set directly, so a list from the style does not apply. */
    boolean isNumberingRemoved() {
        return contains(LIST_ID) && getListId() == 0;
    }

    /** Same formatting: the same keys with equal values. */
    boolean isEquivalent(CharProperties other) {
        return other != null && isEqual(other);
    }

    @Override
    public CharProperties deepClone() {
        return (CharProperties) super.deepClone();
    }
}
