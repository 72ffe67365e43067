package com.calnodor.layout;

/**
 * One comment as the layout sees it: the marks of its range start, its reference and its range
 * end, its label text, and its neighbours in the text (CommentSpan.getPreviousComment/
 * getNextComment). SpanBuilder makes one per comment id of a walk.
 */
class Placeholder {
    private final String text;
    private CommentSpan start;
    private CommentSpan reference;
    private CommentSpan end;
    private Placeholder previous;
    private Placeholder next;

    Placeholder(String text) {
        this.text = text;
    }

    String getText() {
        return text;
    }

    /** Records a mark of the comment by its node type: 31 range start, 19 reference, 32 range end. */
    void setMark(int nodeType, CommentSpan span) {
        // Any node type other than 31 or 19 is stored as the range end.
        if (nodeType == 31) {
            start = span;
        } else if (nodeType == 19) {
            reference = span;
        } else {
            end = span;
        }
    }

    /** Chains this comment after the one before it in the text. */
    void follow(Placeholder before) {
        // Set even when before is null, which makes this the first in the chain.
        previous = before;
        if (before != null) {
            // Links both ways, so previous() and next() agree.
            before.next = this;
        }
    }

    /** The part the mark plays, numbered as field parts: 2 range start, 1 reference, 3 range end, 0 none. */
    int partOf(CommentSpan span) {
        // Marks are compared by identity; a span held in two roles reports the first match of
        // start, reference, end.
        if (span == start) {
            return 2;
        }
        if (span == reference) {
            return 1;
        }
        return span == end ? 3 : 0;
    }

    CommentSpan previous() {
        // Neighbours are given by their reference mark: null at either end of the chain or when
        // the neighbour has none.
        return previous == null ? null : previous.reference;
    }

    CommentSpan next() {
        return next == null ? null : next.reference;
    }

    /** A holder; the default label settings start empty and keep what they are given. */
    private final CommentStyle defaults = new CommentStyle();
    private CommentStyle custom;

    CommentStyle getDefaults() {
        return defaults;
    }

    /** The comment's own settings; null (defaults apply) until set. */
    CommentStyle getCustom() {
        return custom;
    }

    void setCustom(CommentStyle custom) {
        this.custom = custom;
    }
}
