package com.calnodor.layout;

/** The document's general options group (Document2.getOptions). */
public class DocumentOptions {
    /** Whether text counts leave out notes and shapes; off unless set. */
    boolean excludeNotesAndShapes;
}
