package com.calnodor.layout;

/** @import: the sheet's reference (a url(...) or a string) and its media list. */
class ImportRule extends CssRule {
    private final CssKeyword href;
    private final MediaList mediaList;

    /**
     * Keeps both values as given; nothing is parsed, checked or defaulted here, so either may be
     * null.
     */
    ImportRule(CssKeyword href, MediaList mediaList) {
        this.href = href;
        this.mediaList = mediaList;
    }

    CssKeyword getHref() {
        return href;
    }

    MediaList getMediaList() {
        return mediaList;
    }

    @Override
    int getType() {
        return 1;
    }
}
