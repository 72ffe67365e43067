package com.calnodor.layout;

/**
 * Commented range starts along the DOC text walk (SectionProcessor feeds it AnnotationPositions'
 * starts, each named by its comment's id): each becomes a comment range start
 * (DocumentHandler.beginListOverride, CommentStart).
 */
class NoteTracker extends PositionTracker {
    @Override
    void fire(DocumentHandler handler, String name) {
        if (name != null) {
            handler.beginListOverride(Integer.parseInt(name));
        }
    }
}
