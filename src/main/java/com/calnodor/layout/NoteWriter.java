/*
 * Writes a footnote or endnote as a text:span wrapping a text:note, with writeNote called at the
 * note's start and writeNoteEnd at its end, in each of the exporter's passes. In the styles pass,
 * a note with its own mark has the leading runs of its parent that hold the mark detached onto
 * noteTextStack, and writeNoteEnd puts them back. In the other pass, writeNote leaves the elements
 * open for writeNoteEnd to close.
 */
package com.calnodor.layout;

import common.ObjectStack;

class NoteWriter {
    private OdtExporter writerContext;
    private boolean splitPending;
    private NoteStyleWriter noteStyles;
    private ObjectStack noteTextStack = new ObjectStack();

    NoteWriter(OdtExporter writer) {
        this.writerContext = writer;
        this.noteStyles = new NoteStyleWriter(this.writerContext);
        this.splitPending = false;
    }

    /**
     * The flags are set before the skip check, so a skipped note still marks the document as
     * having footnotes or endnotes. Always returns 0.
     */
    int writeNote(Footnote note) throws Exception {
        if (note.getFootnoteType() == 1) {
            this.writerContext.setHasEndnotes(true);
        }
        if (note.getFootnoteType() == 0) {
            this.writerContext.setHasFootnotes(true);
        }
        if (this.shouldSkipNote(note)) {
            return 0;
        }
        if (this.writerContext.isStylesPass()) {
            this.writeNoteContent(note);
        } else {
            this.writeNoteElement(note);
        }
        return 0;
    }

    /**
     * Leaves span, note and note-body open, so whatever is emitted until writeNoteEnd lands inside
     * note-body; writeNoteEnd closes them in reverse order.
     */
    private void writeNoteElement(Footnote note) throws Exception {
        XmlWriter xmlWriter = this.writerContext.getXmlWriter();
        String noteClass = note.getFootnoteType() == 1 ? "endnote" : "footnote";
        xmlWriter.startInlineElement("text:span");
        xmlWriter.writeStyleAttribute("text:style-name", this.noteStyles.getStyleName());
        xmlWriter.startElement("text:note");
        xmlWriter.writeAttribute("text:note-class", noteClass);
        this.writeNoteCitation(note);
        xmlWriter.startElement("text:note-body");
    }

    private void writeNoteCitation(Footnote note) {
        XmlWriter writer = this.writerContext.getXmlWriter();
        writer.startElement("text:note-citation");
        if (!note.isAutoNumbered()) {
            writer.writeAttribute("text:label", note.getReferenceMark());
            writer.writeText(note.getReferenceMark());
        }
        writer.endElement("text:note-citation");
    }

    private void writeNoteContent(Footnote note) throws Exception {
        if (!note.isAutoNumbered()) {
            this.splitNoteText(note);
        }
        if (!this.writerContext.isNoteStylingDisabled()) {
            this.noteStyles.registerNote(note);
        }
    }

    private boolean shouldSkipNote(Footnote note) {
        // By operator precedence this is (export not allowed and skipping notes) or export mode 5
        // or 6; writeNote and writeNoteEnd apply the same test, so a note is either opened and
        // closed or neither.
        return !this.writerContext.isNoteExportAllowed() && this.writerContext.isSkippingNotes() || this.writerContext.getExportMode() == 5 || this.writerContext.getExportMode() == 6;
    }

    int writeNoteEnd(Footnote note) throws Exception {
        if (this.shouldSkipNote(note)) {
            return 0;
        }
        if (this.writerContext.isStylesPass()) {
            this.restoreNoteText(note);
            return 0;
        }
        XmlWriter xmlWriter = this.writerContext.getXmlWriter();
        xmlWriter.endElement("text:note-body");
        xmlWriter.endElement("text:note");
        xmlWriter.endInlineElement("text:span");
        this.restoreNoteText(note);
        return 0;
    }

    // Detaches the leading runs that hold the reference mark, splitting the last one when it is longer.
    private void splitNoteText(Footnote note) throws Exception {
        // Example: a mark of length 3 over leading runs of lengths 1 and 5: the first run is
        // pushed and removed, leaving 2; the second is longer, so its clone is pushed and
        // extractText is called with offset 2 and length 3.
        int textLength = note.getReferenceMark().length();
        NoteRef nextNode = (NoteRef) note.getParentNode().getFirstChild();
        while (nextNode.getLength() <= textLength) {
            NoteRef nextRef = (NoteRef) nextNode.getNextSibling();
            this.noteTextStack.push(nextNode);
            nextNode.remove();
            if ((textLength -= nextNode.getLength()) <= 0) {
                return;
            }
            nextNode = nextRef;
            if (nextNode == null || nextNode.getNodeType() != 21) return;
        }
        this.splitPending = true;
        // The clone is taken before extractText changes the run, so restoreNoteText can put back
        // the run as it was.
        this.noteTextStack.push(nextNode.cloneNode(false));
        nextNode.extractText(textLength, nextNode.getLength() - textLength, false);
    }

    private void restoreNoteText(Footnote note) {
        ElementNode noteNode = (ElementNode) note.getParentNode();
        if (this.splitPending) {
            noteNode.getFirstChild().remove();
            this.splitPending = false;
        }
        // Each popped run is inserted at the front, so popping in last-in order restores the
        // original run order.
        while (this.noteTextStack.count() > 0) {
            NoteRef ref = (NoteRef) this.noteTextStack.pop();
            noteNode.insertBefore(ref, noteNode.getFirstChild());
        }
    }
}
