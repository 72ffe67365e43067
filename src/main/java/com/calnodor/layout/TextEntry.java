package com.calnodor.layout;

/** An element of a guide or text-rectangle array (its formula or coordinates). */
class TextEntry extends ArrayEntry {
    TextEntry(int[] words) {
        // The words are held and read by ArrayEntry.
        super(words);
    }
}
