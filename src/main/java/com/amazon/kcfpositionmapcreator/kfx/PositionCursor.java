package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kcfpositionmapcreator.exception.PositionMapException;

/**
 * Walks content in order, entry by entry, with the position of each: the book's content or a Mobi
 * file's.
 */
public interface PositionCursor {
    /** Moves to the next entry and returns it, or null at the end. */
    ContentEntry next() throws PositionMapException;

    /** The entry the cursor is on, or null. */
    ContentEntry getCurrent();

    /** The position of the entry the cursor is on. */
    long getCurrentPosition() throws PositionMapException;

    /** Same as next. */
    default ContentEntry nextContent() throws PositionMapException {
        return next();
    }

    /** Same as getCurrentPosition. */
    default long getPosition() throws PositionMapException {
        return getCurrentPosition();
    }

    /** The length of the current text entry, in characters. */
    default int getTextLength() {
        ContentEntry current = getCurrent();
        // A null entry or null text counts as 0. The length is in UTF-16 chars, so a character
        // outside the BMP counts 2.
        return current == null || current.getText() == null ? 0 : current.getText().length();
    }

    /** The length of the current entry in its source. */
    default int getContentSize() {
        ContentEntry current = getCurrent();
        return current == null ? 0 : current.getLength();
    }

    /**
     * Another reading of the entry that may stand for it, or null when the content has none.
     */
    default ContentEntry findAlternative(ContentEntry entry) throws PositionMapException {
        // By default there is no alternative. A cursor that can offer one overrides this.
        return null;
    }

    /**
     * Looks ahead from the current entry for one matching the book entry; moves there and returns
     * it, or returns null and stays.
     */
    default ContentEntry resolveMismatch(ContentEntry yjEntry, ContentEntry mobiEntry, long yjPosition,
            long mobiPosition) throws PositionMapException {
        // By default no match is found and the cursor does not move.
        return null;
    }
}
