package com.calnodor.layout;

/** Puts formatting on the nodes of a field's new result. */
interface NoteApplier {
    void apply(ElementCollection range) throws Exception;
}
