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

    void openTag(String name) throws IOException {
        startElement(name);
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

    /** Ends the innermost open element; the name only documents the caller's intent. */
    void endElement(String name) throws IOException {
        closeElement();
    }

    void writeEndElement(String name) throws IOException {
        closeElement();
    }

    void closeTag(String name) throws IOException {
        closeElement();
    }

    void endInlineElement(String name) throws IOException {
        hasContent = true;
        closeElement();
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

    void attribute(String name, Object value) throws IOException {
        writeAttribute(name, value);
    }

    void writeStyleAttribute(String name, Object value) throws IOException {
        writeAttribute(name, value);
    }

    void writeIntAttribute(String name, int value) throws IOException {
        writeAttribute(name, Integer.toString(value));
    }

    /** The last attribute of a start tag: the tag is closed after it. */
    void lastAttribute(String name, Object value) throws IOException {
        writeAttribute(name, value);
        closeStartTag();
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
