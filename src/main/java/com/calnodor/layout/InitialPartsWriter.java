/*
 * Turns the document's built-in text properties into the two package metadata parts of a DOCX
 * export. write first fills in a missing Title, then for each part startPart decides whether the
 * part is created at all and opens its root element and namespace. writeValues then emits one
 * element per property with text, and finish ends the part. CORE and APP drive both steps. A
 * document that is not a Document2 gets neither part.
 */
package com.calnodor.layout;

import app.stream.Strings;

/**
 * Writes the parts that come before the body: the core properties part (docProps/core.xml) and the
 * extended properties part (docProps/app.xml), both related from the package, with the document's
 * built-in properties that hold text (ExtrasImporter reads them back); the title falls back to the
 * document's own title.
 */
class InitialPartsWriter {
    /**
     * Flat pairs: each even index is the element to write, and the odd index after it is the
     * built-in property it takes its text from; the array order is the order the elements are
     * written.
     */
    private static final String[] CORE = {"dc:title", "Title", "dc:subject", "Subject", "dc:creator", "Author",
        "cp:keywords", "Keywords", "dc:description", "Comments", "cp:lastModifiedBy", "LastSavedBy",
        "cp:category", "Category", "dc:language", "Language"};
    private static final String[] APP = {"Template", "Template", "Application", "NameOfApplication",
        "Manager", "Manager", "Company", "Company"};

    private InitialPartsWriter() {
    }

    static void write(DocxExporter exporter) throws Exception {
        if (!(exporter.getDocument() instanceof Document2)) {
            return;
        }
        Document2 document = (Document2) exporter.getDocument();
        BuiltInDocumentProperties builtIn = document.getBuiltInProperties();
        // The fallback is added to the document's own built-in properties before startPart looks,
        // so a document with only a title still gets a core part.
        if (!Strings.hasText(builtIn.getTitle()) && Strings.hasText(document.getTitle())) {
            builtIn.add("Title", document.getTitle());
        }
        XmlWriter2 out = startPart(exporter, CORE, builtIn, "/docProps/core.xml",
                "application/vnd.openxmlformats-package.core-properties+xml",
                "http://schemas.openxmlformats.org/package/2006/relationships/metadata/core-properties",
                "cp:coreProperties", "xmlns:cp", "http://schemas.openxmlformats.org/package/2006/metadata/core-properties");
        if (out != null) {
            // The dc prefix must be declared on the root before any dc: element is written,
            // because startPart declares only the part's own namespace.
            out.writeAttribute("xmlns:dc", "http://purl.org/dc/elements/1.1/");
            writeValues(out, CORE, builtIn);
            // A revision number alone never creates the core part, since startPart checks only the
            // CORE names; it is written only when positive.
            if (builtIn.getRevisionNumber() > 0) {
                out.writeElement("cp:revision", Integer.toString(builtIn.getRevisionNumber()));
            }
            out.finish();
        }
        out = startPart(exporter, APP, builtIn, "/docProps/app.xml",
                "application/vnd.openxmlformats-officedocument.extended-properties+xml",
                "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties",
                "Properties", "xmlns", "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties");
        if (out != null) {
            writeValues(out, APP, builtIn);
            out.finish();
        }
    }

    /** Starts the part with its root element; null (no part) when none of the names has a value. */
    private static XmlWriter2 startPart(DocxExporter exporter, String[] names, BuiltInDocumentProperties builtIn,
            String fileName, String partType, String relationType, String root, String xmlns, String namespace)
            throws Exception {
        boolean any = false;
        // Starting at 1 and stepping by 2 visits only the property names, such as Title, Subject
        // and Author.
        for (int i = 1; i < names.length; i += 2) {
            DocumentProperty property = builtIn.find(names[i]);
            any |= property != null && Strings.hasText(property.toString());
        }
        if (!any) {
            return null;
        }
        XmlWriter2 out = exporter.createPartFrom(null, fileName, partType, relationType, new String[] {null});
        out.writeStartDocument(true);
        out.startElement(root);
        out.writeAttribute(xmlns, namespace);
        return out;
    }

    private static void writeValues(XmlWriter2 out, String[] names, BuiltInDocumentProperties builtIn) {
        for (int i = 0; i < names.length; i += 2) {
            // At i = 0 of CORE, the Title property's text is written as the dc:title element.
            DocumentProperty property = builtIn.find(names[i + 1]);
            if (property != null && Strings.hasText(property.toString())) {
                out.writeElement(names[i], property.toString());
            }
        }
    }
}
