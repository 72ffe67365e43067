package com.calnodor.layout;

/** The character properties of a DOC run as run attributes (keys as the OOXML readers store them). */
class CharacterState {
    /**
     * One properties object per state; apply writes into it in place.
     */
    final ParagraphProperties properties = new ParagraphProperties();
}
