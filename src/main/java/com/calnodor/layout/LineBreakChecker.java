package com.calnodor.layout;

/**
 * Asked by ElementRenderer before a named drawing is written: check opens what the drawing's
 * name stands for (true when something was opened) and reset closes it after the drawing.
 */
interface LineBreakChecker {
    /**
     * A false result means nothing was opened, so reset has nothing to close.
     */
    boolean check(String name, String title, boolean isBlock, Object target) throws Exception;

    void reset() throws Exception;

    /** A paragraph (or the space between paragraphs) starts. */
    void begin() throws Exception;

    /** It ends. */
    void end() throws Exception;
}
