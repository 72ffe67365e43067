/*
 * Builds the ODF metadata part from the document's built-in properties through the exporter's XML
 * writer. Only the title, author, keywords and comments are carried over, each as its own element
 * inside office:meta, and a property that is unset adds nothing to the part.
 */
package com.calnodor.layout;

/** meta.xml of the ODT save, written last: the document's title, author and keywords. */
class PostExporter {
    private final OdtExporter context;

    PostExporter(OdtExporter context) {
        this.context = context;
    }

    /**
     * The writer from CreateXmlWriter is used for this one part, and flush at the end pushes out
     * what it has buffered.
     */
    void export() throws Exception {
        BuiltInDocumentProperties properties = this.context.getDocument().getBuiltInProperties();
        XmlWriter xml = this.context.CreateXmlWriter("meta.xml");
        DocumentWriter.writeRoot(xml, "office:document-meta");
        xml.startElement("office:meta");
        write(xml, "dc:title", properties.getTitle());
        write(xml, "meta:initial-creator", properties.getAuthor());
        write(xml, "meta:keyword", properties.getKeywords());
        write(xml, "dc:description", properties.getComments());
        xml.endElement("office:meta");
        xml.endElement("office:document-meta");
        xml.flush();
    }

    private static void write(XmlWriter xml, String name, String value) {
        // A null or empty property writes no element at all, not an empty one, so a document with
        // no properties gets an office:meta with no children.
        if (value != null && !value.isEmpty()) {
            xml.startElement(name);
            xml.writeText(value);
            xml.endElement(name);
        }
    }
}
