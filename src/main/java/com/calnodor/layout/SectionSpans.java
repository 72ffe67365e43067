package com.calnodor.layout;

import stream.ParagraphSpan;

/** The CP ranges of a DOC file's sections (PlcfSed), as the DOC reader finds the section that holds a CP. */
class SectionSpans {
    private final BinTable<FormattingEntry> sections;

    SectionSpans(BinTable<FormattingEntry> sections) {
        this.sections = sections;
    }

    /** The range [start, end) of the section holding the CP; EMPTY when no section holds it. */
    ParagraphSpan getSpan(int cp) {
        int index = sections.findIndex(cp);
        // A section ends where the next starts: position index+1 is its exclusive end. A negative
        // index means no section holds the CP.
        return index < 0 ? ParagraphSpan.EMPTY : new ParagraphSpan(sections.getPosition(index), sections.getPosition(index + 1));
    }
}
