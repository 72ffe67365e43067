package com.calnodor.layout;

/**
 * Decides what of the page layout the HTML keeps. Page and column breaks are not written when a
 * single node is saved, nor when the document is split into parts at page breaks (the break is
 * then the end of the part).
 */
class LayoutFilter {
    private final boolean breaksSuppressed;

    LayoutFilter(Document2 document, HtmlOutputListener listener, CssWriter cssWriter, SectionWriter sectionWriter, SaveOptions options, boolean savingNode) {
        // Only the lowest bit of the export depth is tested. A depth of 3 suppresses breaks, and a
        // depth of 2 does not.
        this.breaksSuppressed = savingNode || (options.getExportDepth() & 1) != 0;
    }

    boolean isBreaksSuppressed() {
        return this.breaksSuppressed;
    }
}
