package com.calnodor.layout;

/** Headers and footers in the ODT save: not part of the body text; the content pass reports each one as not exported. */
class HeaderFooterExporter {
    private final OdtExporter context;

    HeaderFooterExporter(OdtExporter context) {
        this.context = context;
    }

    int start(BorderSide headerFooter) {
        // Each call reports again, so a document with three headers and footers gives three
        // reports.
        this.context.reportUnsupported(1, "Export of headers and footers is not supported for ODT format.");
        return 1;
    }

    int end(BorderSide headerFooter) {
        return 0;
    }
}
