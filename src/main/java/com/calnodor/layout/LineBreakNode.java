package com.calnodor.layout;

/**
 * The back reference mark at the start of a note's or comment's text (LayoutCursor2's
 * FOOTNOTEBACKREFERENCE, ENDNOTEBACKREFERENCE, COMMENTBACKREFERENCE): getStretchHeight is the
 * story kind it stands in (2 footnote, 3 endnote, 4 comment). RangeApplier locks it as it hides
 * the reference marks (LineMarker).
 */
class LineBreakNode extends MarkBase {
    private final int storyKind;

    LineBreakNode(int storyKind) {
        super(0);
        this.storyKind = storyKind;
    }

    @Override
    int getStretchHeight() {
        return storyKind;
    }

    /** The reference mark of the note whose text this back reference starts (the root of its story). */
    LineMarker getMarkers() {
        return (LineMarker) Siblings.storyOf(this);
    }

    /** The owner of the back reference: the group of the line it stands on, whose story is the note's. */
    @Override
    Ends getOwner() {
        return new Ends(getParent());
    }

    /** Same as getStretchHeight: the story kind (2 footnote, 3 endnote, 4 comment). */
    int getMode() {
        return storyKind;
    }
}
