package com.calnodor.layout;

/** Two parts of a value written "first / second" (e.g. font-size / line-height). */
class Term {
    private final SideProperty first;
    private final SideProperty second;

    /**
     * The order matters: first is written before the slash, second after it.
     */
    Term(SideProperty first, SideProperty second) {
        this.first = first;
        this.second = second;
    }

    SideProperty getFirst() {
        return first;
    }

    SideProperty getSecond() {
        return second;
    }
}
