package com.calnodor.layout;

/** What a DOC paragraph's PAPX says besides its properties: the style index (istd). */
class ParagraphExtras {
    /**
     * This stays 0 until assigned, since no constructor sets it.
     */
    int istd;
}
