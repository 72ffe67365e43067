package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The separator stories of the document's notes (separator, continuation separator, continuation
 * notice), the first the primary one. No reader keeps them yet, so the list is empty.
 */
class StoryList extends ArrayList<ParagraphMarker> {
    ParagraphMarker getPrimary() {
        // Null when the list is empty, which is always the case while no reader fills the list.
        return isEmpty() ? null : get(0);
    }

    /** The body of the story at the index (0-2 footnote, 3-5 endnote separator, continuation separator and notice), null when absent. */
    NodeList2 getStory(int index) {
        // An index past the end, or a null entry, gives null.
        return index < size() && get(index) != null ? get(index).getBody() : null;
    }
}
