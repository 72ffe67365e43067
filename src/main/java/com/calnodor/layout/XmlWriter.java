package com.calnodor.layout;

import app.stream.Stream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Streams XML (UTF-8, with a declaration) to a stream. Names are written as given, prefix
 * included. A start tag stays open for attributes until content, a child or its end follows;
 * an element with no content ends as an empty tag. The writers call the same steps by several
 * names (openTag / startElement, closeTag / endElement, attribute / writeAttribute...).
 */
class XmlWriter {
    private final Writer out;
    private final boolean indent;
    private final ArrayDeque<String> open = new ArrayDeque<String>();
    private boolean tagOpen;
    private boolean hasContent;
    private boolean started;

    XmlWriter(Stream stream, boolean indent) {
        this(stream.toOutputStream(), indent);
    }

    XmlWriter(OutputStream stream, boolean indent) {
        this.out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
        this.indent = indent;
    }

    void startElement(String name) throws IOException {
        startDocumentIfNeeded();
        closeStartTag();
        newLine(open.size());
        out.write('<');
        out.write(name);
        open.push(name);
        tagOpen = true;
        hasContent = false;
    }

    void writeStartElement(String name) throws IOException {
        startElement(name);
    }

    /** Starts an element with one attribute; the start tag stays open for more. */
    void startElement(String name, String attributeName, Object value) throws IOException {
        startElement(name);
        writeAttribute(attributeName, value);
    }

    /** Starts an element with attribute name / value pairs (null values left out); the start tag stays open. */
    void writeStartElement(String name, Object[] pairs) throws IOException {
        writeElementWithAttrs(name, pairs);
    }

    /**
     * Raw start tag: writes "<name" and leaves it open for attribute / lastAttribute, without
     * tracking the element; the caller ends it with lastAttribute or writeRaw(">" or "/>") and
     * closes it with closeTag.
     */
    void openTag(String name) throws IOException {
        startDocumentIfNeeded();
        closeStartTag();
        out.write('<');
        out.write(name);
    }

    /** An element inside text: no line break is added before it. */
    void startInlineElement(String name) throws IOException {
        startDocumentIfNeeded();
        closeStartTag();
        out.write('<');
        out.write(name);
        open.push(name);
        tagOpen = true;
        hasContent = true;
    }

    /**
     * Ends the innermost element started here when it has that name; otherwise the element was
     * started raw (writeRaw, openTag) and only its end tag is written.
     */
    void endElement(String name) throws IOException {
        if (!open.isEmpty() && open.peek().equals(name)) {
            closeElement();
        } else {
            closeTag(name);
        }
    }

    void writeEndElement(String name) throws IOException {
        endElement(name);
    }

    /** Raw end tag of an element started with openTag or writeRaw. */
    void closeTag(String name) throws IOException {
        closeStartTag();
        out.write("</");
        out.write(name);
        out.write('>');
    }

    void endInlineElement(String name) throws IOException {
        hasContent = true;
        endElement(name);
    }

    void closeElement() throws IOException {
        String name = open.pop();
        if (tagOpen) {
            out.write("/>");
            tagOpen = false;
        } else {
            if (!hasContent) {
                newLine(open.size());
            }
            out.write("</");
            out.write(name);
            out.write('>');
        }
        hasContent = false;
    }

    void writeAttribute(String name, Object value) throws IOException {
        if (!tagOpen) {
            throw new IllegalStateException("No start tag is open for attribute " + name + ".");
        }
        out.write(' ');
        out.write(name);
        out.write("=\"");
        escape(value == null ? "" : String.valueOf(value), true);
        out.write('"');
    }

    /** An attribute of a tag started with openTag. */
    void attribute(String name, Object value) throws IOException {
        out.write(' ');
        out.write(name);
        out.write("=\"");
        escape(value == null ? "" : String.valueOf(value), true);
        out.write('"');
    }

    void writeStyleAttribute(String name, Object value) throws IOException {
        writeAttribute(name, value);
    }

    void writeIntAttribute(String name, int value) throws IOException {
        writeAttribute(name, Integer.toString(value));
    }

    /** The last attribute of a tag started with openTag: the start tag ends after it. */
    void lastAttribute(String name, Object value) throws IOException {
        attribute(name, value);
        out.write('>');
    }

    void writeEmptyElement(String name) throws IOException {
        startElement(name);
        closeElement();
    }

    /** An element holding only the text; nothing is written for a null text. */
    void writeElement(String name, String text) throws IOException {
        if (text == null) {
            return;
        }
        startElement(name);
        writeText(text);
        closeElement();
    }

    void writeText(String text) throws IOException {
        closeStartTag();
        hasContent = true;
        escape(text == null ? "" : text, false);
    }

    /** Markup written as is. */
    void writeRaw(String markup) throws IOException {
        startDocumentIfNeeded();
        closeStartTag();
        hasContent = true;
        out.write(markup);
    }

    void flush() throws IOException {
        closeStartTag();
        out.flush();
    }

    /** The declaration alone; startElement writes it too when nothing came first. */
    void writeStartDocument(boolean standalone) throws IOException {
        if (!started) {
            started = true;
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"" + (standalone ? " standalone=\"yes\"" : "") + "?>");
        }
    }

    void startDocument() throws IOException {
        startDocumentIfNeeded();
    }

    /** A fragment (such as an equation inside a part) needs no declaration: it only marks the start. */
    void begin() {
        started = true;
    }

    /** Ends every open element and flushes. */
    void writeEndDocument() throws IOException {
        while (!open.isEmpty()) {
            closeElement();
        }
        flush();
    }

    void endDocument() throws IOException {
        writeEndDocument();
    }

    void finish() throws IOException {
        writeEndDocument();
    }

    /** The root element with the given name; namespace declarations follow as attributes. */
    void startRoot(String name) throws IOException {
        startElement(name);
    }

    void endElement() throws IOException {
        closeElement();
    }

    void writeEndElement() throws IOException {
        closeElement();
    }

    void closeElement(String name) throws IOException {
        endElement(name);
    }

    void endGroup() throws IOException {
        closeElement();
    }

    void writeProcessingInstruction(String name, String text) throws IOException {
        startDocumentIfNeeded();
        closeStartTag();
        newLine(open.size());
        out.write("<?" + name + " " + text + "?>");
    }

    void writeComment(String text) throws IOException {
        startDocumentIfNeeded();
        closeStartTag();
        newLine(open.size());
        out.write("<!--" + text.replace("--", "- -") + "-->");
    }

    void writeBase64(byte[] data) throws IOException {
        writeText(java.util.Base64.getEncoder().encodeToString(data));
    }

    /** Writes the attribute only when the value is not null or empty. */
    void writeOptionalAttribute(String name, Object value) throws IOException {
        if (value != null && !"".equals(String.valueOf(value))) {
            writeAttribute(name, value);
        }
    }

    void writeStringAttribute(String name, Object value) throws IOException {
        writeOptionalAttribute(name, value);
    }

    void writeRequiredAttribute(String name, Object value) throws IOException {
        writeAttribute(name, value instanceof Boolean ? onOff((Boolean)value, "1", "0") : value);
    }

    void writeAttributeIfNotDefault(String name, Object value, Object defaultValue) throws IOException {
        if (value != null && !value.equals(defaultValue)) {
            writeAttribute(name, value);
        }
    }

    /** A WordML on/off attribute ("on" / "off"). */
    void writeBoolAttribute(String name, boolean value) throws IOException {
        writeAttribute(name, onOff(value, "on", "off"));
    }

    /** A DrawingML boolean attribute ("1" / "0"). */
    void writeBooleanAttribute(String name, boolean value) throws IOException {
        writeAttribute(name, onOff(value, "1", "0"));
    }

    void writeBoolean(String name, boolean value) throws IOException {
        writeBooleanAttribute(name, value);
    }

    /** Writes name="on" when the flag is set, nothing otherwise. */
    void writeFlagAttribute(String name, boolean value) throws IOException {
        if (value) {
            writeAttribute(name, "on");
        }
    }

    /** Writes the empty element when the flag is set, nothing otherwise. */
    void writeFlagElement(String name, boolean value) throws IOException {
        if (value) {
            writeEmptyElement(name);
        }
    }

    void writeBoolElement(String name, boolean value) throws IOException {
        writeFlagElement(name, value);
    }

    /** A VML flag element holding the text "t" when set. */
    void writeFlagTextElement(String name, boolean value) throws IOException {
        if (value) {
            writeElement(name, "t");
        }
    }

    void writeElementString(String name, String text) throws IOException {
        writeElement(name, text);
    }

    void writeTextElement(String name, String text) throws IOException {
        writeElement(name, text);
    }

    /**
     * An empty element carrying its value in the val attribute of the element's own prefix
     * (w:val for w:..., m:val for m:...). Nothing is written for a null value.
     */
    void writeValElement(String name, Object value) throws IOException {
        if (value == null) {
            return;
        }
        startElement(name);
        writeAttribute(valName(name), value instanceof Boolean ? onOff((Boolean)value, "on", "off") : value);
        closeElement();
    }

    /** As writeValElement, skipping an empty value too. */
    void writeOptionalValElement(String name, Object value) throws IOException {
        if (value != null && !"".equals(String.valueOf(value))) {
            writeValElement(name, value);
        }
    }

    void writeIntValElement(String name, int value) throws IOException {
        writeValElement(name, Integer.toString(value));
    }

    void writeIntElement(String name, int value) throws IOException {
        writeValElement(name, Integer.toString(value));
    }

    void writeStringElement(String name, String value) throws IOException {
        writeValElement(name, value);
    }

    void writeValueElement(String name, Object value) throws IOException {
        writeValElement(name, value);
    }

    void writeNumberElement(String name, Object value) throws IOException {
        writeValElement(name, value);
    }

    void writeValue(String name, Object value) throws IOException {
        writeValElement(name, value);
    }

    void writeIntValue(String name, Integer value) throws IOException {
        writeValElement(name, value);
    }

    void writeBoolValue(String name, Boolean value) throws IOException {
        writeValElement(name, value);
    }

    /** An empty element with attribute name / value pairs; null values are left out. */
    void writeElementWithAttributes(String name, Object... pairs) throws IOException {
        startElement(name);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value != null) {
                writeAttribute((String)pairs[i], value instanceof Boolean ? onOff((Boolean)value, "on", "off") : value);
            }
        }
        closeElement();
    }

    /** As writeElementWithAttributes, but the element stays open (endGroup ends it). */
    void writeElementWithAttrs(String name, Object[] pairs) throws IOException {
        startElement(name);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                writeAttribute((String)pairs[i], pairs[i + 1]);
            }
        }
    }

    void writeElement(String name, Object[] pairs) throws IOException {
        writeElementWithAttributes(name, pairs);
    }

    private static String valName(String elementName) {
        int colon = elementName.indexOf(':');
        return colon < 0 ? "val" : elementName.substring(0, colon) + ":val";
    }

    private static String onOff(boolean value, String on, String off) {
        return value ? on : off;
    }

    private void startDocumentIfNeeded() throws IOException {
        if (!started) {
            started = true;
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        }
    }

    private void closeStartTag() throws IOException {
        if (tagOpen) {
            out.write('>');
            tagOpen = false;
        }
    }

    private void newLine(int depth) throws IOException {
        if (indent) {
            out.write('\n');
            for (int i = 0; i < depth; i++) {
                out.write("  ");
            }
        }
    }

    private void escape(String text, boolean inAttribute) throws IOException {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<':
                out.write("&lt;");
                break;
            case '>':
                out.write("&gt;");
                break;
            case '&':
                out.write("&amp;");
                break;
            case '"':
                out.write(inAttribute ? "&quot;" : "\"");
                break;
            case '\n':
            case '\r':
            case '\t':
                if (inAttribute) {
                    out.write("&#" + (int)c + ";");
                } else {
                    out.write(c);
                }
                break;
            default:
                // Characters XML 1.0 cannot hold are dropped.
                if (c >= 0x20 || c == 0x9) {
                    out.write(c);
                }
            }
        }
    }
}
