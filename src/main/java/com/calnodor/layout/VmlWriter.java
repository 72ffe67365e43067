/*
 * Writes the o:DocumentProperties element of an HTML head from the built-in properties: title,
 * author, keywords, and the comments as o:Description. The office namespace is declared on it only
 * when withNamespace is set.
 */
package com.calnodor.layout;

/** Office XML blocks of the HTML save: the document properties element (o:DocumentProperties) of the head. */
final class VmlWriter {
    private VmlWriter() {
    }

    static void writeDocumentProperties(Document2 document, HtmlWriter html, boolean withNamespace) {
        BuiltInDocumentProperties properties = document.getBuiltInProperties();
        html.startElement("o:DocumentProperties");
        if (withNamespace) {
            html.writeAttribute("xmlns:o", "urn:schemas-microsoft-com:office:office");
        }
        writeProperty(html, "o:Title", properties.getTitle());
        writeProperty(html, "o:Author", properties.getAuthor());
        writeProperty(html, "o:Keywords", properties.getKeywords());
        writeProperty(html, "o:Description", properties.getComments());
        html.endElement("o:DocumentProperties");
    }

    private static void writeProperty(HtmlWriter html, String name, String value) {
        // Null or empty values write no child, so with all four unset the element stays empty.
        if (value != null && !value.isEmpty()) {
            html.startElement(name);
            html.writeText(value);
            html.endElement(name);
        }
    }
}
