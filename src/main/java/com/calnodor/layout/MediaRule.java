/*
 * Holds an @media rule's parsed media list together with the style rules read from its block.
 * getType reports the code 3 for it.
 */
package com.calnodor.layout;

import java.util.ArrayList;

/** @media: its media list and the style rules inside. */
class MediaRule extends CssRule {
    private final MediaList mediaList;
    private final ArrayList styleRules;

    MediaRule(MediaList mediaList, ArrayList styleRules) {
        this.mediaList = mediaList;
        this.styleRules = styleRules;
    }

    MediaList getMediaList() {
        return mediaList;
    }

    ArrayList getStyleRules() {
        return styleRules;
    }

    @Override
    int getType() {
        return 3;
    }
}
