package com.calnodor.layout;

/** A footnote or endnote of a DOC file (AnnotationStore.find): whether it is numbered automatically, and its text's CP range in its story. */
class AnnotationRange {
    /** The reference is numbered automatically (FRD nAuto), so its mark is a special character, not text. */
    final boolean isRef;
    /**
     * This is the first CP of the note's text in its story.
     */
    private final int body;
    private final int length;

    /**
     * The length is the CP count up to the next note's text start.
     */
    AnnotationRange(boolean isRef, int body, int length) {
        this.isRef = isRef;
        this.body = body;
        this.length = length;
    }

    int getBody() {
        return body;
    }

    int getLength() {
        return length;
    }
}
