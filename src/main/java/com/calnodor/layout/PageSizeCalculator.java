package com.calnodor.layout;

import app.stream.FloatSizeCodec;

/** The page size of a document before it is laid out: the first section's page, in points. */
final class PageSizeCalculator {
    private PageSizeCalculator() {
    }

    /**
     * Width and height go into one long through FloatSizeCodec. Only the first section counts, so
     * later sections with other sizes do not change the result.
     */
    static long compute(Document2 document) {
        PageFlow setup = document.getFirstSection().getPageSetup();
        return FloatSizeCodec.encode(setup.pageWidth(), setup.pageHeight());
    }
}
