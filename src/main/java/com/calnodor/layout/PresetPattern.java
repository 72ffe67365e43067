package com.calnodor.layout;

/** A pattern fill's pattern given by a preset style (a:pattFill prst). */
interface PresetPattern {
    /**
     * The preset style as a number, as the implementing class keeps it.
     */
    int getStyle();
}
