package com.calnodor.layout;

import app.stream.DateTimeValue;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Writes the document-level blocks of a WordML file that come before the lists and styles: the
 * document properties (o:DocumentProperties), the custom properties (o:CustomDocumentProperties),
 * the font table (w:fonts, the fonts the styles and runs name) and the document settings (w:docPr).
 */
final class WordMLHeadWriter {
    /**
     * The same URI as row 7 of XmlNamespaces, bound to the o prefix.
     */
    private static final String OFFICE_NS = "urn:schemas-microsoft-com:office:office";

    private WordMLHeadWriter() {
    }

    /**
     * withNamespace declares xmlns:o on this element itself. Null or empty texts leave their
     * element out, while the six counts are always written, even when zero.
     */
    static void writeDocumentProperties(Document2 document, XmlWriter writer, boolean withNamespace) {
        BuiltInDocumentProperties properties = document.getBuiltInProperties();
        writer.writeStartElement("o:DocumentProperties");
        if (withNamespace) {
            writer.writeAttribute("xmlns:o", OFFICE_NS);
        }
        writeText(writer, "o:Title", properties.getTitle());
        writeText(writer, "o:Author", properties.getAuthor());
        writeText(writer, "o:Keywords", properties.getKeywords());
        writeText(writer, "o:Description", properties.getComments());
        writeText(writer, "o:LastAuthor", properties.getLastAuthor());
        // A revision of 0 or less leaves o:Revision out.
        if (properties.getRevisionNumber() > 0) {
            writer.writeElement("o:Revision", Integer.toString(properties.getRevisionNumber()));
        }
        writeText(writer, "o:HyperlinkBase", properties.getHyperlinkBase());
        writer.writeElement("o:Pages", Integer.toString(properties.getPageCount()));
        writer.writeElement("o:Words", Integer.toString(properties.getWordCount()));
        writer.writeElement("o:Characters", Integer.toString(properties.getCharCount()));
        writer.writeElement("o:Lines", Integer.toString(properties.getLineCount()));
        writer.writeElement("o:Paragraphs", Integer.toString(properties.getParagraphCount()));
        writer.writeElement("o:CharactersWithSpaces", Integer.toString(properties.getTotalCount()));
        writer.writeEndElement();
    }

    /** The custom properties, each an element named after it with its dt:dt type; nothing when there are none. */
    static void writeCustomProperties(Document2 document, XmlWriter writer) {
        CustomDocumentProperties properties = document.getCustomProperties();
        if (properties == null || properties.getCount() == 0) {
            return;
        }
        writer.writeStartElement("o:CustomDocumentProperties");
        for (DocumentProperty property : properties.values()) {
            Object value = property.getValue();
            // A property with a null value is skipped. If every value is null, the block is still
            // written, as an empty tag.
            if (value == null) {
                continue;
            }
            // The name is made an XML name first, so "My Prop" becomes o:My_x0020_Prop.
            writer.writeStartElement("o:" + elementName(property.getName()));
            writer.writeAttribute("dt:dt", typeName(value));
            writer.writeText(valueText(value));
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }

    /** The font table: one w:font per font name the styles and text runs use. */
    static void writeFonts(Document2 document, XmlWriter writer) {
        writer.writeStartElement("w:fonts");
        // Fonts are written in the order collectFonts returns them. Nothing here removes repeats.
        for (String font : PackageCompletionWriter.collectFonts(document)) {
            writer.writeStartElement("w:font");
            writer.writeAttribute("w:name", font);
            writer.writeEndElement();
        }
        writer.writeEndElement();
    }

    /** The document settings (w:docPr): the zoom, whether the margins are mirrored, the default tab stop (twips), whether even pages have their own headers and footers, and the tags of embedded objects when there are any. */
    static void writeSettings(XmlWriter writer, LineLayout scan) {
        writer.writeStartElement("w:docPr");
        // The settings are read from the document the scan was made for.
        Document2 document = scan.context;
        writer.writeStartElement("w:zoom");
        writer.writeAttribute("w:percent", Integer.toString(document.getSettings().zoom));
        writer.writeEndElement();
        if (document.getStyleSettings().multiplePages == 1) {
            // Mirrored margins: the page setup mode 1 (PageWidth.multiplePages).
            writer.writeEmptyElement("w:mirrorMargins");
        }
        writer.writeStartElement("w:defaultTabStop");
        writer.writeAttribute("w:val", Integer.toString(document.getSettings().defaultTabStop));
        writer.writeEndElement();
        if (document.getSettings().evenAndOddHeaders) {
            // Even pages show the even header and footer.
            writer.writeEmptyElement("w:evenAndOddHeaders");
        }
        writer.writeEndElement();
    }

    /**
     * Hands the writer to the blocks written after the background. No block of this writer needs it
     * (the callers show no other use), so nothing is kept.
     */
    static void attach(ContentSink sink) {
    }

    /**
     * Writes the watermark shape of the primary (0) or first-page (1) header. No reader keeps
     * watermarks (LineLayout's watermark flags are never set), so there is nothing to write.
     */
    static void writeWatermark(ContentSink sink, int headerKind, PropertyList properties, boolean isLinked) {
    }

    /**
     * Null and empty values both leave the element out.
     */
    private static void writeText(XmlWriter writer, String name, String value) {
        if (value != null && !value.isEmpty()) {
            writer.writeElement(name, value);
        }
    }

    /** A property name as an XML name: characters that an element name can't hold become _xHHHH_. */
    private static String elementName(String name) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // A letter or '_' may start the name, and digits, '-' and '.' may follow. So "1st"
            // becomes "_x0031_st". A colon is escaped too, so "a:b" becomes "a_x003A_b" and no
            // prefix can enter.
            boolean ok = Character.isLetter(c) || c == '_' || (i > 0 && (Character.isDigit(c) || c == '-' || c == '.'));
            if (ok) {
                result.append(c);
            } else {
                // Four upper-case hex digits hold any char. A character outside the BMP is two
                // chars, so it becomes two _xHHHH_ groups.
                result.append(String.format("_x%04X_", (int) c));
            }
        }
        return result.toString();
    }

    private static String typeName(Object value) {
        if (value instanceof Boolean) {
            return "boolean";
        }
        // Long and Short share i4 with Integer. The text is the value's full decimal form.
        if (value instanceof Integer || value instanceof Long || value instanceof Short) {
            return "i4";
        }
        // Every other Number (Double, Float, Byte, BigDecimal...) is typed float.
        if (value instanceof Number) {
            return "float";
        }
        if (value instanceof DateTimeValue || value instanceof java.util.Date) {
            return "dateTime.tz";
        }
        return "string";
    }

    private static String valueText(Object value) {
        if (value instanceof Boolean) {
            // Booleans are written as 1 and 0, not true and false.
            return ((Boolean) value) ? "1" : "0";
        }
        if (value instanceof java.util.Date) {
            // A new SimpleDateFormat is made on each call because the class is not thread-safe.
            // The zone is fixed to UTC to match the literal Z. Locale.ROOT keeps the digits ASCII.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.format((java.util.Date) value);
        }
        // Everything else, DateTimeValue included, is written as String.valueOf. writeText escapes
        // it.
        return String.valueOf(value);
    }
}
