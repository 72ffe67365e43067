package com.calnodor.layout;

/**
 * Commented range ends along the DOC text walk (SectionProcessor feeds it AnnotationPositions'
 * ends, each named by its comment's id): each becomes a comment range end
 * (DocumentHandler.beginListFormat, PaddingEffect).
 */
class NoteEndTracker extends PositionTracker {
    @Override
    void fire(DocumentHandler handler, String name) {
        if (name != null) {
            handler.beginListFormat(Integer.parseInt(name));
        }
    }
}
