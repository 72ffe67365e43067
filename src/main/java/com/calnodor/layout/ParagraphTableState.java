package com.calnodor.layout;

/**
 * Where a paragraph of a DOC file stands in tables (SectionRange.layout): its table depth
 * (sprmPItap, or 1 for sprmPFInTable), whether its mark ends a cell (the \u0007 cell mark) and
 * whether it is the row-end paragraph (sprmPFTtp / sprmPFInnerTtp), which holds no text of its own.
 */
class ParagraphTableState {
    int depth;
    boolean cellEnd;
    boolean rowEnd;

    /** The paragraph is a table row's end mark: it writes no text (SectionProcessor.flushRange). */
    boolean isTable() {
        return rowEnd;
    }
}
