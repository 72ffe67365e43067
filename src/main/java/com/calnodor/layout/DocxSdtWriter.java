package com.calnodor.layout;

import app.stream.Strings;

/**
 * Writes a content control (the Section2 node) of a DOCX save as w:sdt: its properties (title as
 * w:alias, w:tag, w:id, w:showingPlcHdr, a content lock when it is read-only) and an open
 * w:sdtContent, which the exporter fills with the control's children before writeEnd closes both.
 * (DocumentSaver and the HTML writer use the name TagWriter for other classes.)
 */
final class DocxSdtWriter {
    private DocxSdtWriter() {
    }

    /**
     * Leaves w:sdt and w:sdtContent open. writeEnd must close them after the control's children
     * are written.
     */
    static void writeStart(Section2 sdt, DocxExporter exporter) {
        XmlWriter out = exporter.getWriter();
        out.startElement("w:sdt");
        out.startElement("w:sdtPr");
        // Title and tag are written only when Strings.hasText accepts them; w:id is always
        // written.
        if (Strings.hasText(sdt.getTitle())) {
            out.writeValElement("w:alias", sdt.getTitle());
        }
        if (Strings.hasText(sdt.getTag())) {
            out.writeValElement("w:tag", sdt.getTag());
        }
        out.writeValElement("w:id", Integer.valueOf(sdt.getId()));
        if (sdt.isReadOnly()) {
            out.writeValElement("w:lock", "contentLocked");
        }
        if (sdt.isPlaceholderShowing()) {
            out.writeEmptyElement("w:showingPlcHdr");
        }
        out.endElement("w:sdtPr");
        out.startElement("w:sdtContent");
    }

    static void writeEnd(XmlWriter2 out) {
        out.endElement("w:sdtContent");
        out.endElement("w:sdt");
    }
}
