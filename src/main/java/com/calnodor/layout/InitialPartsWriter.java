package com.calnodor.layout;

import app.stream.Strings;

/**
 * Writes the parts that come before the body: the core properties part (docProps/core.xml,
 * related from the package) with the document's title, when it has one.
 */
class InitialPartsWriter {
    private InitialPartsWriter() {
    }

    static void write(DocxExporter exporter) throws Exception {
        if (!(exporter.getDocument() instanceof Document2)) {
            return;
        }
        String title = ((Document2) exporter.getDocument()).getTitle();
        if (!Strings.hasText(title)) {
            return;
        }
        String[] id = {null};
        XmlWriter2 out = exporter.createPartFrom(null, "/docProps/core.xml",
                "application/vnd.openxmlformats-package.core-properties+xml",
                "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties", id);
        out.writeStartDocument(true);
        out.startElement("cp:coreProperties");
        out.writeAttribute("xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        out.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
        out.writeElement("dc:title", title);
        out.finish();
    }
}
