package com.calnodor.layout;

/**
 * A load that changes many styles at once: while it runs, the style sheet does not update after
 * each change (RuleList.setSuppressUpdates), as DocumentBuilder.beginUpdate/endUpdate do for HTML.
 */
class StyleUpdateBatch {
    private final DocumentBase document;

    StyleUpdateBatch(DocumentBase document) {
        this.document = document;
    }

    /**
     * Must be paired with end. end switches suppression off unconditionally, so batches do not
     * nest.
     */
    void begin() {
        document.getStyles().setSuppressUpdates(true);
    }

    void end() {
        document.getStyles().setSuppressUpdates(false);
    }
}
