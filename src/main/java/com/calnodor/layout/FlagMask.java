package com.calnodor.layout;

/**
 * The bit of a boolean OfficeArt property in its group's flag word: the flag word is the last id
 * of the 64-id group (id | 0x3F) and holds that property in bit 0, the id before it in bit 1, and
 * so on.
 */
final class FlagMask {
    private FlagMask() {
    }

    static int maskFor(int propertyId) {
        // The bit is the distance below the flag word. Example: id 0x1BC has flag word 0x1BF, so
        // bit 3 and mask 8.
        int bit = (propertyId | 0x3F) - propertyId;
        // A property 16 or more ids below its flag word has no bit in it, so the mask is 0.
        return bit < 16 ? 1 << bit : 0;
    }
}
