package com.calnodor.layout;

/** Bookmark starts along the DOC text walk: each becomes a bookmark start (DocumentHandler.addSettingInt, NamedShapeOption). */
class BookmarkTracker extends PositionTracker {
    @Override
    void fire(DocumentHandler handler, String name) {
        // Every start passes 0; only the name tells starts apart.
        handler.addSettingInt(name, 0);
    }
}
