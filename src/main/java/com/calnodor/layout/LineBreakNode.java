package com.calnodor.layout;

/**
 * The back reference mark at the start of a note's or comment's text (LayoutCursor2's
 * FOOTNOTEBACKREFERENCE, ENDNOTEBACKREFERENCE, COMMENTBACKREFERENCE): getStretchHeight is the
 * story kind it stands in (2 footnote, 3 endnote, 4 comment). RangeApplier locks it as it hides
 * the reference marks (LineMarker).
 */
class LineBreakNode extends MarkBase {
    private final int storyKind;

    /** storyKind 0: the kind of the note whose text it starts (its reference's kind). */
    LineBreakNode(int storyKind) {
        super(9217);
        this.storyKind = storyKind;
    }

    @Override
    int getStretchHeight() {
        // A kind of 0 follows the note's reference mark. For example, a back reference under an
        // endnote's reference gives 3.
        return storyKind == 0 ? getMarkers().getKind() : storyKind;
    }

    /** A note's back reference shows its note's mark (measured and drawn as its reference is). */
    @Override
    String getText() throws Exception {
        return getMarkers().getMarkerText();
    }

    /** The reference mark of the note whose text this back reference starts (the root of its story). */
    LineMarker getMarkers() {
        // The story's root must be a LineMarker; any other root fails the cast with a
        // ClassCastException.
        return (LineMarker) ((Siblings) getPaintTarget().getStory()).storyRoot();
    }

    /** The owner of the back reference: the group of the line it stands on, whose story is the note's. */
    @Override
    Ends getOwner() {
        // A new Ends is made on every call, so two calls never return the same object.
        return new Ends(getParent());
    }

    /** Same as getStretchHeight: the story kind (2 footnote, 3 endnote, 4 comment). */
    int getMode() {
        return getStretchHeight();
    }
}
