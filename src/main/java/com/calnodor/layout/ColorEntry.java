package com.calnodor.layout;

/** An element of a colour array (a colour, then its position as 16.16 fixed point). */
class ColorEntry extends ArrayEntry {
    ColorEntry(int[] words) {
        // 16.16 position: 0x00010000 is 1.0 and 0x8000 is 0.5.
        super(words);
    }
}
