package com.calnodor.layout;

/**
 * The numbers of a list label: the list it numbers by, the level of the labelled paragraph and
 * the current number of every level up to it. The label text is made by TextRunBuilder.
 */
class CounterLayout {
    private final ListTemplate list;
    private final int level;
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

    /** The counters as they stand now, kept with a label so that later counting does not change it. */
    CounterLayout getPattern() {
        CounterLayout copy = new CounterLayout(this.list, this.level, this.numbers.clone());
        copy.flags = this.flags;
        copy.mode = this.mode;
        return copy;
    }
}
