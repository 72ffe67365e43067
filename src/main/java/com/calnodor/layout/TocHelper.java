package com.calnodor.layout;

/** The steps of writing a table of contents result with a DocumentBuilder. */
final class TocHelper {
    private TocHelper() {
    }

    /** The entry type of a \f switch: its letter's code (upper case), 'C' (the default) when absent. */
    static int parseEntryType(String value) {
        // A missing or blank value falls back to the default letter.
        if (value == null || value.trim().isEmpty()) {
            return 'C';
        }
        // Only the first letter counts, and it is upper-cased: "d" and "D" both give 'D' (68).
        return Character.toUpperCase(value.trim().charAt(0));
    }

    static DocumentBuilder createBuilder(ContentBlock field) throws Exception {
        return IndexBuilderSupport.createBuilder(field);
    }

    /** Starts the entry's paragraph with the built-in style (19-27 TOC 1-9, 35 Table of Figures). */
    static void applyParagraphStyle(ContentBlock field, DocumentBuilder builder, int styleIdentifier) throws Exception {
        IndexBuilderSupport.startParagraph(field, builder, styleIdentifier);
    }

    static void resetFormatting(Document2 document, ElementNode paragraph) {
        IndexBuilderSupport.resetParagraph(document, paragraph);
    }

    static ContainerNode insertPlaceholder(DocumentBuilder builder) throws Exception {
        return IndexBuilderSupport.insertMarker(builder);
    }

    /**
     * The separator before the page number is written without the entry text's formatting; the
     * entry's paragraph gets a right-aligned tab stop with a dot leader at the right edge of its
     * text column (the section's text width in the layout mode, shared by its columns), where a
     * tab separator puts the number.
     */
    static void prepareSeparator(DocumentBuilder builder) {
        builder.clearProps();
        CharProperties format = builder.getCurrentParagraph().getParagraphFormat();
        PageFlow page = builder.getCurrentParagraph().getSection().getPageSetup();
        // A paragraph may have no tab stop list yet, so one is created before the stop is added.
        if (format.getTabStops() == null) {
            format.setTabStops(new TabStopList());
        }
        // The stop sits at the width of one column: a text width of 468 with 2 columns puts it at
        // 234.
        format.getTabStops().add(new TabBuilder(page.getTextWidth(builder.getDocument().getLayoutSettings().getMode()) / page.getColumnCount(), 2, 1));
    }
}
