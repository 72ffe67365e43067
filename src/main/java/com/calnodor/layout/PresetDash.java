package com.calnodor.layout;

/** A line's preset dash style (a:prstDash) as its VML number (0 solid). */
class PresetDash {
    private final int value;

    /**
     * The number is stored as given; no range is checked here.
     */
    PresetDash(int value) {
        this.value = value;
    }

    int getValue() {
        return value;
    }
}
