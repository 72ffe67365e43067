package com.calnodor.layout;

/** A reader that reads the drawing (w:pict, w:drawing, w:object) it stands on into a shape (RunReader). */
interface DrawingParseContext {
    /** The shape of the drawing element, with the run formatting; null when none is read. */
    Node2 readDrawing(ParagraphProperties props) throws Exception;
}
