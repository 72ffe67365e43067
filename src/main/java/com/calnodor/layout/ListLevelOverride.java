package com.calnodor.layout;

/**
 * A list's change to one level of its definition (w:lvlOverride): a new start number and/or a
 * level of its own that replaces the definition's.
 */
class ListLevelOverride {
    private final ListLevel level;
    /**
     * startAt only counts when hasStartOverride is set; ListTableWriter writes only those
     * overrides.
     */
    boolean hasStartOverride;
    int startAt;
    boolean hasFormattingOverride;

    ListLevelOverride(ListLevel level) {
        this.level = level;
    }

    /**
     * The level's number gives the iLvl of the LFOLVL written for this override.
     */
    ListLevel getLevel() {
        return level;
    }
}
