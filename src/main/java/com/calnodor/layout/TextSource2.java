package com.calnodor.layout;

/**
 * A reader of content that stops at each character of text and at each other node: advance moves
 * on, getState tells what it stopped at, getFormat where, getChar the character.
 */
interface TextSource2 {
    boolean advance();

    Cursor getFormat();

    int getState();

    boolean isAtEnd();

    char getChar();

    boolean isFinished();

    /**
     * The font metrics may throw; the position queries above do not.
     */
    int getFontWidth() throws Exception;

    int getFontHeight() throws Exception;
}
