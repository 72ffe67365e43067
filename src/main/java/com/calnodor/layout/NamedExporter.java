/*
 * Writes a named node's bookmark start or end as an empty element carrying its name, only while
 * the exporter is in frame mode; otherwise both methods write nothing, and each returns 0.
 */
package com.calnodor.layout;

/** Bookmarks of the ODT save: text:bookmark-start / text:bookmark-end in the content pass. */
class NamedExporter {
    private final OdtExporter context;

    NamedExporter(OdtExporter context) {
        this.context = context;
    }

    int export(NamedShapeOption start) {
        if (this.context.isFrameMode()) {
            this.context.getXmlWriter().writeElementAttributes("text:bookmark-start", new Object[]{"text:name", start.getName()});
        }
        return 0;
    }

    int export(NamedFieldNode end) {
        if (this.context.isFrameMode()) {
            this.context.getXmlWriter().writeElementAttributes("text:bookmark-end", new Object[]{"text:name", end.getName()});
        }
        return 0;
    }
}
