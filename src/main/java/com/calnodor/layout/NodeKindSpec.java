package com.calnodor.layout;

/**
 * A structured document tag seen by the level it is marked up at: 1 inline, 2 block, 3 row,
 * 4 cell. It decides where the tag may stand and what it may hold.
 */
interface NodeKindSpec {
    int getSdtLevel();

    /** Same as getSdtLevel. */
    default int getKind() {
        // Lets code that asks for a kind read the tag's level, 1 to 4.
        return getSdtLevel();
    }
}
