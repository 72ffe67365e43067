package com.calnodor.layout;

/**
 * Categories of a document's story types: 0 the main text (0), 1 the note, comment and text box
 * stories (1-5), 2 the headers and footers (6-11), 3 the note separators (12 and up).
 */
final class StoryTypes {
    private StoryTypes() {
    }

    static int getCategory(int storyType) {
        // Negative types fall into category 0 along with the main text.
        if (storyType <= 0) {
            return 0;
        }
        if (storyType <= 5) {
            return 1;
        }
        // Anything above 11 counts as a separator; no upper bound is checked.
        return storyType <= 11 ? 2 : 3;
    }
}
