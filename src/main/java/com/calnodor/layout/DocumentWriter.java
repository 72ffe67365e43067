/*
 * Writes content.xml for an ODT export through the shared OdtExporter. writeRoot starts an XML
 * document whose root element carries every namespace pair and office:version 1.2. begin opens
 * that root on a new content.xml writer. writeBody writes through the exporter's current writer
 * and closes the root that begin opened, so begin must run first. The exporter's mode is state
 * shared by both passes: each pass sets it and resets the pass before the same sections are
 * visited again.
 */
package com.calnodor.layout;

/**
 * content.xml of the ODT save. begin opens the document element with the ODF namespaces;
 * writeBody walks the sections twice, first in the body's styles pass (mode 0) inside
 * office:automatic-styles, then in its content pass (mode 1) inside office:body/office:text,
 * and leaves the exporter in mode 6 for the rest of the outer walk.
 */
class DocumentWriter {
    /**
     * Each pair is an attribute name and its namespace URI, written in this order on the root
     * element.
     */
    static final String[][] NAMESPACES = {
        {"xmlns:office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0"},
        {"xmlns:style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0"},
        {"xmlns:text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0"},
        {"xmlns:table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0"},
        {"xmlns:draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0"},
        {"xmlns:fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0"},
        {"xmlns:xlink", "http://www.w3.org/1999/xlink"},
        {"xmlns:dc", "http://purl.org/dc/elements/1.1/"},
        {"xmlns:meta", "urn:oasis:names:tc:opendocument:xmlns:meta:1.0"},
        {"xmlns:number", "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0"},
        {"xmlns:svg", "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0"},
        {"xmlns:math", "http://www.w3.org/1998/Math/MathML"},
        {"xmlns:config", "urn:oasis:names:tc:opendocument:xmlns:config:1.0"},
    };

    private final OdtExporter context;

    DocumentWriter(OdtExporter context) {
        this.context = context;
    }

    static void writeRoot(XmlWriter xml, String name) {
        xml.startDocument();
        xml.startElement(name);
        // The declarations are plain attributes, so they must come right after startElement and
        // before any child element starts.
        for (String[] ns : NAMESPACES) {
            xml.writeAttribute(ns[0], ns[1]);
        }
        xml.writeAttribute("office:version", "1.2");
    }

    void begin() throws Exception {
        XmlWriter xml = this.context.CreateXmlWriter("content.xml");
        writeRoot(xml, "office:document-content");
    }

    int writeBody() throws Exception {
        XmlWriter xml = this.context.getXmlWriter();
        Document2 document = this.context.getDocument();
        xml.startElement("office:automatic-styles");
        runPass(document, 0);
        xml.endElement("office:automatic-styles");
        xml.startElement("office:body");
        xml.startElement("office:text");
        runPass(document, 1);
        xml.endElement("office:text");
        xml.endElement("office:body");
        // This ends the root element that begin opened, which is why writeBody cannot run without
        // begin.
        xml.endElement("office:document-content");
        xml.flush();
        this.context.setMode(6);
        this.context.resetPass();
        return 0;
    }

    private void runPass(Document2 document, int mode) throws Exception {
        this.context.setMode(mode);
        // The styles pass and the content pass visit the same sections, so the pass state is reset
        // each time the mode changes.
        this.context.resetPass();
        // Only the document's direct children are visited here; each one's accept takes the walk
        // into its own content.
        for (ContainerNode section = document.getFirstChild(); section != null; section = section.getNextSibling()) {
            section.accept(this.context);
        }
    }
}
