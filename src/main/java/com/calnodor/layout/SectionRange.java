package com.calnodor.layout;

/**
 * A paragraph of a DOC file as its mark closes it (DocumentRenderer2.createRange): its paragraph
 * attributes, where it stands in tables and, for a row-end paragraph, the row's format.
 */
class SectionRange {
    final CharProperties properties;
    final ParagraphTableState layout;
    final Config config;

    /**
     * config carries the row format when the paragraph ends a row.
     */
    SectionRange(CharProperties properties, ParagraphTableState layout, Config config) {
        this.properties = properties;
        this.layout = layout;
        this.config = config;
    }
}
