package com.calnodor.layout;

import app.stream.IntIntMap;

/**
 * The state of one import of nodes or styles from a source document into a destination document:
 * the two documents and their style tables, the format mode (0 use destination styles, 1 keep
 * source formatting, 2 keep different styles), whether the themes differ, the styles already
 * imported (source istd to destination istd) and the list ids already mapped.
 */
class ImportContext {
    private final DocumentBase sourceDocument;
    private final DocumentBase destinationDocument;
    private final int mode;
    /**
     * False until the importer sets it.
     */
    private boolean themesDiffer;
    /**
     * One map per import, so a source style is imported once and reused after that.
     */
    private final IntIntMap importedStyles = new IntIntMap();
    /**
     * Kept for the whole import, so a list id maps the same way each time.
     */
    private final IntIntMap idMap = new IntIntMap();
    /**
     * One list importer per import, so lists met again map to the same destination lists.
     */
    private final ListImporter listImporter = new ListImporter();

    ImportContext(DocumentBase sourceDocument, DocumentBase destinationDocument, int mode) {
        this.sourceDocument = sourceDocument;
        this.destinationDocument = destinationDocument;
        this.mode = mode;
    }

    DocumentBase getSourceDocument() {
        return this.sourceDocument;
    }

    DocumentBase getDestinationDocument() {
        return this.destinationDocument;
    }

    RuleList getSourceStyles() {
        return this.sourceDocument.getStyles();
    }

    RuleList getDestinationStyles() {
        return this.destinationDocument.getStyles();
    }

    /** True when the two documents' default run formatting differs. */
    boolean haveDifferentDefaults() {
        // Compared again on every call, not cached.
        return !FormatDefaults.areEqual(this.sourceDocument.getFormatDefaults(), this.destinationDocument.getFormatDefaults());
    }

    int getMode() {
        return this.mode;
    }

    /** Same as getMode. */
    int getFormatMode() {
        return this.mode;
    }

    boolean themesDiffer() {
        return this.themesDiffer;
    }

    void setThemesDiffer(boolean themesDiffer) {
        this.themesDiffer = themesDiffer;
    }

    IntIntMap getImportedStyles() {
        return this.importedStyles;
    }

    ListImporter getListImporter() {
        return this.listImporter;
    }

    /** The mapper of style indexes from the source to the destination (this import). */
    ImportContext getStyleIndexMapper() {
        // The context is its own mapper.
        return this;
    }

    /** The destination istd of a source style: the style is imported when it is not there yet. */
    int map(ImportContext context, int sourceIstd) {
        RuleItem source = getSourceStyles().getStyleByIstd(sourceIstd, 0);
        // The context passed in, not this one, is handed to importStyle.
        return getDestinationStyles().importStyle(context, source).getIstd();
    }

    IntIntMap getIdMap() {
        return this.idMap;
    }
}
