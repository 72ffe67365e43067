package com.calnodor.layout;

/**
 * The numbers of a list label: the list it numbers by, the level of the labelled paragraph and
 * the current number of every level up to it. The label text is made by TextRunBuilder.
 */
class CounterLayout {
    private final ListTemplate list;
    private int level;
    private int used;
    private final int[] numbers;
    private int flags;
    private int mode;

    CounterLayout(ListTemplate list, int level, int[] numbers) {
        this.list = list;
        this.level = level;
        this.numbers = numbers;
    }

    /** The level of the labelled paragraph. */
    ListLevel getRootItem() {
        return getItem(this.level);
    }

    /** Same as getRootItem. */
    ListLevel getLevelDefinition() {
        return getRootItem();
    }

    /** Same as getRootItem. */
    ListLevel getLevel() {
        return getRootItem();
    }

    ListDefinition getDefinition() {
        return this.list.getDefinition();
    }

    int getLastIndex() {
        return this.level;
    }

    ListLevel getItem(int index) {
        return this.list.getLevels().get(index);
    }

    /** The current number of the level. */
    int getIndex(int index) {
        return this.numbers[index];
    }

    /** Same as getIndex. */
    int getNumber(int index) {
        return getIndex(index);
    }

    /** Bit i set: level i is shown even where a deeper level's label starts. */
    int getFlags() {
        return this.flags;
    }

    int getMode() {
        return this.mode;
    }

    /** The language the label's numbers are written in. */
    void setMode(int mode) {
        this.mode = mode;
    }

    /** Writes the label's numbers in the language of the given run attributes. */
    void setStyle(ParagraphProperties style) {
        this.mode = style.getLanguageId();
    }

    /** The level the list was last numbered at (0 before its first use): where a LISTNUM without a level goes on. */
    int getNextValue() {
        return this.level;
    }

    /**
     * Counts one more label of the list at the level: its number goes up (a level's first number is
     * its start value, as are the numbers of unused levels above); with restartDeeper the levels below
     * start again.
     */
    void advance(ListTemplate list, int level, boolean restartDeeper) {
        this.level = level;
        for (int i = 0; i <= level; i++) {
            if ((this.used & (1 << i)) == 0) {
                this.numbers[i] = getStartAt(i) - (i == level ? 1 : 0);
                this.used |= 1 << i;
            }
        }
        this.numbers[level]++;
        if (restartDeeper) {
            for (int i = level + 1; i < this.numbers.length; i++) {
                this.used &= ~(1 << i);
                this.numbers[i] = 0;
            }
        }
    }

    /** The first number of the level: the list's start override of it (w:startOverride), else the level's own. */
    private int getStartAt(int index) {
        for (ListLevelOverride override : this.list.getLevelOverrides()) {
            if (override.hasStartOverride && override.getLevel() == getItem(index)) {
                return override.startAt;
            }
        }
        return getItem(index).getStartAt();
    }

    /** Sets the number of the current level (LISTNUM \s). */
    void setStartAt(int value) {
        this.numbers[this.level] = value;
        this.used |= 1 << this.level;
    }

    /** The counters as they stand now, kept with a label so that later counting does not change it. */
    CounterLayout getPattern() {
        CounterLayout copy = new CounterLayout(this.list, this.level, this.numbers.clone());
        copy.flags = this.flags;
        copy.mode = this.mode;
        return copy;
    }
}
