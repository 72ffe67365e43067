package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The numbers of SEQ fields, and the sequence numbers that an index with a \s switch puts before
 * the page numbers of its entries: the value the SEQ field of that identifier has where the entry
 * stands (the count its SEQ fields before it reach). An entry that spans a bookmark gives the numbers at both ends.
 */
class PageTracker {
    private final Document2 document;
    private final ArrayList<IndexField> fields = new ArrayList<IndexField>();

    PageTracker(Document2 document) {
        this.document = document;
    }

    void addField(IndexField field) {
        // Each field is kept once, compared by equals. The order of adding decides which field is
        // last, and only the last field's sequence is used.
        if (!this.fields.contains(field)) {
            this.fields.add(field);
        }
    }

    /** The sequence number at the entry, or the numbers at the start and end of its bookmark. */
    Value evaluate(IndexField2 entry) throws Exception {
        // With no fields added the identifier is null, so the count takes in SEQ fields of every
        // identifier.
        String identifier = this.fields.isEmpty() ? null : this.fields.get(this.fields.size() - 1).getSequence();
        int start = countBefore(identifier, entry.getFieldStart());
        BookmarkRange bookmark = entry.findBookmark();
        if (bookmark != null) {
            // The range runs from the count at the entry's field start to the count at the
            // bookmark's end; both counts use the same identifier.
            return new PageRangeValue(start, countBefore(identifier, bookmark.getEnd()));
        }
        return new Fragment(start);
    }

    /**
     * The page number of a PAGEREF's bookmark (or of a REF with \p), the bookmark's text for a REF;
     * null when the bookmark is not found.
     */
    Value evaluate(RefField field) throws Exception {
        ContainerNode target = field.resolveBookmark();
        if (target != null && field.getFieldType() == 3 && !field.hasPosition()) {
            return new TextSource(BookmarkFinder.find(field, field.getBookmarkText()).getPlainText());
        }
        return target == null ? null : new ConstantNumber(PageNumbers.getPageNumber(this.document.getLayoutMap().findPage(target)));
    }

    /** The number of a SEQ field: its sequence counted up to and with it. */
    Value evaluate(FrameMatch field) throws Exception {
        // The count goes up to the field's end. Its own start lies before that end, so the field
        // counts itself: the first SEQ of a name gives its first value, not 0.
        return new ConstantNumber(countBefore(field.getName(), field.getFieldEnd()));
    }

    /** The count the SEQ fields of the identifier (of any, when null) reach before the node. */
    private int countBefore(String identifier, ContainerNode node) throws Exception {
        int count = 0;
        // Fields come in document order, so the loop can stop at the first field that does not
        // start before the node. Each matching SEQ field turns the running count into its own
        // value through nextValue.
        for (ContentBlock field : new NodeIterable<ContentBlock>(this.document, 5, true)) {
            if (!field.getFieldStart().isBefore(node)) {
                break;
            }
            if (field instanceof FrameMatch) {
                FrameMatch sequence = (FrameMatch) field;
                if (identifier == null || identifier.equalsIgnoreCase(sequence.getName())) {
                    count = sequence.nextValue(count);
                }
            }
        }
        return count;
    }
}
