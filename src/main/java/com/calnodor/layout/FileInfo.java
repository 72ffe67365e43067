package com.calnodor.layout;

/**
 * What a save works out about the file it writes before the writer runs: the protection flags
 * (2 enforced, 4 read-only recommended, 8 a type that locks the content). reset clears them at
 * the start of each save.
 */
class FileInfo {
    /**
     * Bit flags that combine (2 | 4 is 6); 0 means none. The setter replaces all of them at once.
     */
    private int protectionFlags;

    void reset() {
        protectionFlags = 0;
    }

    int getProtectionFlags() {
        return protectionFlags;
    }

    void setProtectionFlags(int value) {
        protectionFlags = value;
    }
}
