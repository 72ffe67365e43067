package com.calnodor.layout;

/**
 * A formatting change kept as a revision (w:rPrChange / w:pPrChange): who made it and when, and
 * the formatting as it was before the change.
 */
class FormatRevision {
    /**
     * The formatting is held as it was passed in, not copied.
     */
    private final RevisionInfo info;
    private final AttributeBag formatting;

    FormatRevision(RevisionInfo info, AttributeBag formatting) {
        this.info = info;
        this.formatting = formatting;
    }

    RevisionInfo getInfo() {
        return info;
    }

    /** The formatting before the change. */
    AttributeBag getFormatting() {
        return formatting;
    }

    /** The original (pre-change) formatting: the same values as getFormatting. */
    AttributeBag getOriginal() {
        // This returns the same object as getFormatting, so a change made through one shows in the
        // other.
        return formatting;
    }
}
