package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The separator stories of the document's notes (separator, continuation separator, continuation
 * notice), the first the primary one. No reader keeps them yet, so the list is empty.
 */
class StoryList extends ArrayList<ParagraphMarker> {
    ParagraphMarker getPrimary() {
        return isEmpty() ? null : get(0);
    }
}
