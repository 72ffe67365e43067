package com.calnodor.layout;

/**
 * The header and footer stories (kinds 6 to 11) of one anchor box: one BlockLayoutBox editor per
 * kind, made on first use.
 */
class StoryLocator {
    private final BlockLayoutBox[] stories = new BlockLayoutBox[6];

    /**
     * Returns the editor of the given kind, creating it when create is set; null otherwise.
     */
    EditorBase resolve(DocumentLayout2 layout, int kind, boolean create) {
        if (kind < 6 || kind > 11) {
            throw new IllegalArgumentException("Parameter name: storyType");
        }
        if (stories[kind - 6] == null && create) {
            stories[kind - 6] = new BlockLayoutBox(layout, kind);
        }
        return stories[kind - 6];
    }
}
