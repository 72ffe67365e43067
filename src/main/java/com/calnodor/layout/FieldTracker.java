package com.calnodor.layout;

/**
 * Bookmark ends along the DOC text walk (SectionProcessor feeds it the bookmark ends): each becomes
 * a bookmark end (DocumentHandler.addSettingString, NamedFieldNode).
 */
class FieldTracker extends PositionTracker {
    @Override
    void fire(DocumentHandler handler, String name) {
        handler.addSettingString(name);
    }
}
