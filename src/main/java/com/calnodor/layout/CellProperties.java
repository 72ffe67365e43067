package com.calnodor.layout;

/** The attributes of a table cell (width, merging, borders, shading...), keyed by attribute number. */
public class CellProperties extends AttributeBag {
    /** The cell's text flow (attribute 3180, no reader sets it yet), 0 horizontal. */
    int getTextFlow() {
        return getInt(3180, 0);
    }

    /** The cell is marked inserted (revision mark 14). */
    boolean hasTitle() {
        return isRightMarked();
    }

    /** The cell's deletion mark (revision mark 12), or null. */
    RevisionInfo getLink() {
        return getDeleteRevision();
    }

    /** The cell border attributes: 3110 top, 3120 left, 3130 bottom, 3140 right. */
    static final BorderKeys BORDER_TYPES = new BorderKeys(3110, 3120, 3130, 3140);

    public CellProperties() {
    }

    /**
     * Built-in value of a cell attribute that neither the cell nor its styles set: auto preferred
     * width (3020), no merge (3030), left/right margins of 108 twips (3090/3100), top/bottom 0
     * (3070/3080), 0 for the other numbers the layout styles read (3050, 3060), false for 3180.
     */
    static Object defaultValue(int key) {
        // 3150 and 3160 default to Edge.NONE. Any other key gives null, meaning it has no built-in
        // value.
        switch (key) {
            case 3020:
                return Length.AUTO;
            case 3030: case 3050: case 3060: case 3070: case 3080:
                return Integer.valueOf(0);
            case 3090: case 3100:
                return Integer.valueOf(108);
            case 3180:
                return Boolean.FALSE;
            case 3150: case 3160:
                return Edge.NONE;
            default:
                return null;
        }
    }

    /** Horizontal merge (attribute 3030): 0 none, 1 first cell of a merged range, 2 merged into the previous cell. */
    int getHorizontalMerge() {
        Object v = get(3030);
        // An unset merge reads as 0. A stored value that is not an Integer throws at the cast.
        return v == null ? 0 : ((Integer) v).intValue();
    }

    void setHorizontalMerge(int value) {
        set(3030, Integer.valueOf(value));
    }

    /** Vertical merge (attribute 3040), as for getHorizontalMerge. */
    int getVerticalMerge() {
        Object v = get(3040);
        return v == null ? 0 : ((Integer) v).intValue();
    }

    void setVerticalMerge(int value) {
        set(3040, Integer.valueOf(value));
    }

    /** The cell's left margin (3090, twips; 108 when unset). */
    int getPadding() {
        // 108 twips is 0.075 inch.
        return getInt(3090, 108);
    }

    /** Same as hasAttr. */

    boolean hasAttribute(int key) {
        return hasAttr(key);
    }

    /** Sets attribute 3900, the span the readers store from gridSpan. */
    void setRowSpan(int span) {
        set(3900, Integer.valueOf(span));
    }

    /** Same as defaultValue. */
    Object getDefaultAttribute(int key) {
        return defaultValue(key);
    }

    /** Same as get. */
    Object getAttr(int key) {
        return get(key);
    }

    /** Drops all the cell's direct formatting. */
    void clearFormatting() {
        clear();
    }

    /** Drops the cell's top, left, bottom and right borders (3110-3140). */
    void clearBorders() {
        // The loop visits 3110, 3120, 3130 and 3140, then stops.
        for (int key = 3110; key <= 3140; key += 10) {
            remove(key);
        }
    }

    /** The cell is merged into a previous one (across or down), so its content is not shown. */
    boolean isMerged() {
        // A cell with merge value 1 starts a range and still shows its content.
        return getHorizontalMerge() == 2 || getVerticalMerge() == 2;
    }

    /** Same as getHorizontalMerge: 2 for a cell merged into the one before it, whose content the readers empty. */
    int getKind() {
        return getHorizontalMerge();
    }

    /** Same as getHorizontalMerge: the merge TableLayoutEngine resolves within a row. */
    int getMergeType() {
        return getHorizontalMerge();
    }

    void setMergeType(int value) {
        setHorizontalMerge(value);
    }

    /** The laid-out width in twips (3010). */
    int getWidth() {
        Object v = get(3010);
        return v == null ? 0 : ((Integer) v).intValue();
    }

    void setWidth(int twips) {
        set(3010, Integer.valueOf(twips));
    }

    /** The grid columns the cell spans (3900), 0 when not set. */
    int getGridSpan() {
        Object v = get(3900);
        return v == null ? 0 : ((Integer) v).intValue();
    }

    void setGridSpan(int span) {
        set(3900, Integer.valueOf(span));
    }

    /** The preferred width (3020, cleared when a table fits its contents); auto when not set. */
    Length getPreferredWidth() {
        Object v = get(3020);
        // A stored value that is not a Length throws at the cast.
        return v == null ? Length.AUTO : (Length) v;
    }

    void setPreferredWidth(Length width) {
        set(3020, width);
    }

    /** Same as getPreferredWidth. */
    Length getWidthInfo() {
        return getPreferredWidth();
    }

    /** The cell asks for an absolute width. */
    boolean hasFixedWidth() {
        // A preferred width only counts as fixed when it is absolute and carries a value.
        return getPreferredWidth().isAbsolute() && getPreferredWidth().hasValue();
    }

    @Override
    public CellProperties deepClone() {
        return (CellProperties) super.deepClone();
    }

    /** LayoutWalker.checkFitText: the cell fits its text to its width. No reader keeps a cell fit-text attribute, so false. */
    boolean isFitText() {
        return false;
    }
}
