package com.calnodor.layout;

/**
 * What a mail merge walk does with one field: the field, the strategy (0 update it, 1 it belongs to
 * a nested region, 2 keep it for the region around it), whether its value comes from the merge data,
 * whether it repeats with its region and how many text results it needs.
 */
class ElementAction {
    private final ContentBlock element;
    private final int strategy;
    private final boolean bound;
    private final boolean repeated;
    private final int needed;

    /**
     * All values are fixed here; strategy and needed are stored without checks.
     */
    ElementAction(ContentBlock element, int strategy, boolean bound, boolean repeated, int needed) {
        this.element = element;
        this.strategy = strategy;
        this.bound = bound;
        this.repeated = repeated;
        this.needed = needed;
    }

    ContentBlock getElement() {
        return this.element;
    }

    int getStrategy() {
        return this.strategy;
    }

    boolean isBound() {
        return this.bound;
    }

    boolean isRepeated() {
        return this.repeated;
    }

    int getNeeded() {
        return this.needed;
    }
}
