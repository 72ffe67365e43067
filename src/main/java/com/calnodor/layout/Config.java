package com.calnodor.layout;

/**
 * The attributes of a table row or a table, keyed by attribute number. Attribute 4005 is the table
 * style id.
 */
public class Config extends AttributeBag implements AttributeSet {
    /**
     * 4005 is not on the 4000-4520 grid of steps of 10, so storeFrom copies it separately.
     */
    private static final int STYLE_ID = 4005;
    /** The table border types: 0 bottom, 1 left, 2 right, 3 top, 4 inside horizontal, 5 inside vertical. */
    static final BorderKeys BORDER_TYPES = new BorderKeys(0, 1, 2, 3, 4, 5);
    /** The row border attributes (4050-4100, Edge values) that rows compare with the first row's. */
    static final BorderKeys attributeKeys = new BorderKeys(4050, 4060, 4070, 4080, 4090, 4100);

    public Config() {
    }

    /** A new, empty set: a row with no direct formatting. */
    static Config createDefault() {
        return new Config();
    }

    /**
     * Built-in value of a row or table attribute that is not set: 0 for the numbers the layout
     * styles read (4010, 4110, 4120, 4150-4220, 4270, 4280) and the cell spacing (4290), 108 for the indent (4340, measured
     * to the first cell's text, so a table with the built-in 108-twip cell margin stands at the margin), false for the flags (4240,
     * 4350, 4360, 4380), auto for the preferred width (4230); null for the rest.
     */
    static Object getDefaultAttr(int key) {
        switch (key) {
            case 4010: case 4110: case 4120: case 4150: case 4160: case 4170: case 4180: case 4190:
            case 4200: case 4210: case 4220: case 4270: case 4280: case 4290:
                return Integer.valueOf(0);
            case 4340:
                // 108 twips is 0.075 inch at 1440 twips per inch.
                return Integer.valueOf(108);
            case 4240: case 4350: case 4360: case 4380:
                return Boolean.FALSE;
            case 4230:
                return Length.AUTO;
            case 4050: case 4060: case 4070: case 4080: case 4090: case 4100:
                // Borders default to none, so validate drops borders that are set to none.
                return Edge.NONE;
            default:
                return null;
        }
    }

    /** Same as getDefaultAttr. */
    static Object getDefault(int key) {
        return getDefaultAttr(key);
    }

    /** A bare set inherits nothing: the default. */
    Object getInheritedAttribute(int key) {
        // No parent is consulted: setParent has no effect on what this returns.
        return getDefault(key);
    }

    /** Same as getDefault. */
    Object getDefaultAttribute(int key) {
        return getDefault(key);
    }

    /** Same as clear. */
    void resetAttributes() {
        clear();
    }

    /** Same as get. */
    Object getAttr(int key) {
        return get(key);
    }

    /**
     * The table's widths are locked: TableLayoutEngine keeps them as they stand and writes no layout
     * back. No reader keeps such a lock, so false.
     */
    boolean isLayoutLocked() {
        return false;
    }

    /** TableLayoutEngine.hasFixedCellWidth: a fixed-layout table keeps its cell widths. */
    boolean hasFixedWidths() {
        // Follows isLayoutLocked, so always false.
        return isLayoutLocked();
    }

    /** The table's preferred width (4230; auto when unset). */
    Length getPreferredWidth() {
        Object value = getEffectiveAttr(4230);
        // A value that is not a Length counts as auto.
        return value instanceof Length ? (Length) value : Length.AUTO;
    }

    /** The value set here, else the default. */
    Object getEffectiveAttr(int key) {
        Object value = get(key);
        // An unset key falls back to getDefault, which may itself be null.
        return value != null ? value : getDefault(key);
    }

    /** Same as contains. */
    boolean containsKey(int key) {
        return contains(key);
    }

    /** Drops all the row's direct formatting. */
    void clearFormatting() {
        clear();
    }

    /** Drops the row's top, left, bottom, right, inside horizontal and inside vertical borders (4050-4100). */
    void clearBorders() {
        // Keys 4050, 4060 ... 4100 are six borders, the same keys as attributeKeys.
        for (int key = 4050; key <= 4100; key += 10) {
            remove(key);
        }
    }

    /** Same as getStyleId: the table style (attribute 4005). */
    int getStyleOptions() {
        return getStyleId();
    }

    int getStyleId() {
        return getInt(STYLE_ID, 0);
    }

    void setStyleId(int id) {
        set(STYLE_ID, Integer.valueOf(id));
    }

    /** The column layout TableLayoutEngine keeps with the table. */
    private ColumnList columnList;

    ColumnList getColumnList() {
        return columnList;
    }

    void setColumnList(ColumnList columns) {
        columnList = columns;
    }

    void setInt(int key, int value) {
        set(key, Integer.valueOf(value));
    }

    /** The leading and trailing grid of a row: width in twips (4250, 4260) and grid count (5104, 5105). */
    int getGridBeforeWidth() {
        return getInt(4250, 0);
    }

    int getGridBeforeCount() {
        return getInt(5104, 0);
    }

    int getGridAfterWidth() {
        return getInt(4260, 0);
    }

    int getGridAfterCount() {
        return getInt(5105, 0);
    }

    /** Same as get: the value set directly on the row. */
    Object fetchDirectAttr(int key) {
        return get(key);
    }

    /** Drops every attribute set directly, back to the defaults. */
    void resetAttrs() {
        clear();
    }

    @Override
    public Config deepClone() {
        Config copy = (Config) super.deepClone();
        // The cell list is cloned separately, so changing the copy's cells leaves the original's
        // alone.
        copy.cellList = cellList == null ? null : cellList.deepClone();
        return copy;
    }

    /** The cell formats the row's format describes (RTF \cellx, DOC table definition), or null when it describes none. */
    private CellList cellList;

    CellList getCellList() {
        return cellList;
    }

    void setCellList(CellList cells) {
        cellList = cells;
    }

    /** The row's default left cell margin (4020, twips; Word's 108 when unset). */
    int getCellPadding() {
        // Unset gives 108 here, although getDefaultAttr has no default for 4020.
        return getInt(4020, 108);
    }

    /** The spacing between the row's cells (4290, twips). */
    int getCellSpacing() {
        return getInt(4290, 0);
    }

    void setCellSpacing(int twips) {
        set(4290, Integer.valueOf(twips));
    }

    /** The table nesting level of the row (4410, a key no reader stores it; unset = 1, a top-level table). */
    int getNestingLevel() {
        return getInt(4410, 1);
    }

    /** The row is deleted under revision tracking. */
    boolean isDeleted() {
        return getDeleteRevision() != null;
    }

    /** The cell formats have been handed to the row's cells: the row format keeps no list of them. */
    void applyCellFormat() {
        // Afterwards getCellCount reads 0.
        cellList = null;
    }

    /** The number of cell formats the row's format describes. */

    int getCellCount() {
        // 0 both when no list was given and after applyCellFormat.
        return cellList == null ? 0 : cellList.size();
    }


    // Row format as the ODT table writer reads it: 4120 height and 4110 its rule (twips; rule 0 at
    // least, 1 exact, 2 auto, default 2), 4340 the row's left indent (twips); header row (4030,
    // RTF \trhdr) and "row may not break across pages" (4040, DOCX w:cantSplit).

    /** The format this row format inherits from (setParent), or null: rows keep their own. */
    Config getParentConfig() {
        return parentConfig;
    }

    private Config parentConfig;

    void setParent(Config parent) {
        parentConfig = parent;
    }

    /** Takes the table style's row values that this format does not set itself. */
    void setStyleProperties(Config style) {
        for (int i = 0; i < style.getCount(); i++) {
            // Values set on this format win. Only missing keys come from the style, so a second
            // call with the same style adds nothing.
            if (!contains(style.getKeyAt(i))) {
                set(style.getKeyAt(i), style.getValueAt(i));
            }
        }
    }


    int getHeightValue() {
        return getInt(4120, 0);
    }

    int getRowHeightRule() {
        // Defaults to 2 (auto), so an unset rule lets the height follow the content.
        return getInt(4110, 2);
    }

    /** The row's default left cell margin (4020, twips). */
    void setLeftPadding(int twips) {
        set(4020, Integer.valueOf(twips));
    }

    /** The row's default right cell margin (4320, twips). */
    void setRightPadding(int twips) {
        set(4320, Integer.valueOf(twips));
    }

    /** The row's left indent (4340, twips). */
    int getLeftIndent() {
        // 108 when unset, as in getDefaultAttr.
        return getInt(4340, 108);
    }

    void setLeftIndent(int twips) {
        set(4340, Integer.valueOf(twips));
    }

    /** Moves the row's left indent by the amount. */
    void shiftIndent(int twips) {
        // An unset indent starts at 108, so shifting it by 100 stores 208.
        setLeftIndent(getLeftIndent() + twips);
    }

    /** Right-to-left table (4380), as Table.isBidi reads it. */
    boolean isBidi() {
        // Only Boolean.TRUE counts; an unset or other value means left-to-right.
        return Boolean.TRUE.equals(get(4380));
    }

    /**
     * The two rows have the same formatting: the same attributes with the same values, but for the
     * row's own can't split flag, height and grid left out before and after its cells (4040, 4110, 4120,
     * 4250, 4260), in which the rows of one table differ.
     */
    boolean hasSameFormat(Config other) {
        // These keys may differ between the rows of one table without counting as a change of
        // format.
        return isEqual(other, new int[] {4040, 4110, 4120, 4250, 4260});
    }

    /** Drops the values that only repeat their built-in defaults (getDefaultAttr), so that only real formatting is kept. */
    void validate() {
        // Walks backward so that removals do not shift the entries still to be visited.
        for (int i = getCount() - 1; i >= 0; i--) {
            Object def = getDefaultAttr(getKeyAt(i));
            // A value equal to its default is dropped; keys with no default (null) are always
            // kept.
            if (def != null && def.equals(getValueAt(i))) {
                remove(getKeyAt(i));
            }
        }
    }

    /** Takes the source's value of each row and table attribute (keys 4000 to 4520) that it holds. */
    void storeFrom(AttributeSet source) {
        // Only keys on the 10-step grid 4000, 4010 ... 4520 are copied.
        for (int key = 4000; key <= 4520; key += 10) {
            Object value = source.get(key);
            if (value != null) {
                set(key, value);
            }
        }
        Object styleId = source.get(STYLE_ID);
        if (styleId != null) {
            set(STYLE_ID, styleId);
        }
    }

    /** Same as isHeaderRow: the first row is formatted as the table's heading. */
    boolean hasHeadingFormat() {
        return isHeaderRow();
    }

    /**
     * The width of a row in twips: the grid columns left out before and after its cells and the
     * width of its first cell (callers pass the first row's first cell).
     */
    int computeWidth(CellProperties firstCell, boolean nested) {
        // For example, 200 grid before, a 3000-wide cell and 0 grid after give 3200.
        return getGridBeforeWidth() + firstCell.getWidth() + getGridAfterWidth();
    }

    boolean isHeaderRow() {
        // Only Boolean.TRUE marks a header row.
        return Boolean.TRUE.equals(get(4030));
    }

    boolean allowsBreak() {
        // A row may break unless 4040 is set to TRUE.
        return !Boolean.TRUE.equals(get(4040));
    }

    /** The row's left indent (4340, twips). */
    int getSpacingScale() {
        // The same key as getLeftIndent, but it defaults to 0 rather than 108.
        return getInt(4340, 0);
    }

    /** The row's mark (attribute 4520, set when its first run is hidden) is on. */
    boolean isFlagSet() {
        return Boolean.TRUE.equals(get(4520));
    }

    // Table style options of a table (as its rows carry them): the column and row band sizes
    // (4470, 4480; 1 when unset), the look flags (4490; 0x20 first column, 0x40 last column, 0x80
    // first row, 0x100 last row, 0x200 column bands, 0x400 row bands), which TableParser reads, and the
    // cell-is-leading flag (4500), which no reader stores.
    int getColumns() {
        // A band size of 1 when unset, so each column or row is its own band.
        return getInt(4470, 1);
    }

    int getRows() {
        return getInt(4480, 1);
    }

    int getFlags() {
        // For example, 0x80 | 0x400 = 0x480 means first row and row bands.
        return getInt(4490, 0);
    }

    boolean isLeading() {
        return Boolean.TRUE.equals(get(4500));
    }
}
