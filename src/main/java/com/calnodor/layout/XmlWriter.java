package com.calnodor.layout;

import app.stream.Stream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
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
    private final Sink out;
    private final boolean indent;
    /**
     * Only elements begun with startElement or startInlineElement are pushed. openTag and writeRaw
     * push nothing, and endElement relies on that to tell the two apart.
     */
    private final ArrayDeque<String> open = new ArrayDeque<String>();
    /**
     * True while "<name ..." still waits for its ">" or "/>".
     */
    private boolean tagOpen;
    /**
     * Whether the innermost element got text or inline content. closeElement uses it to decide
     * whether the end tag goes on a new indented line.
     */
    private boolean hasContent;
    private boolean started;
    /**
     * Each begin() adds one and each finish() takes one away.
     */
    private int fragments;

    XmlWriter(Stream stream, boolean indent) {
        this(stream.toOutputStream(), indent);
    }

    /** A writer into a package part's stream; indent as the other constructors (the two flags are unused). */
    XmlWriter(common.Source stream, boolean indent, boolean omitDeclaration, boolean standalone) {
        this(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                // A single byte goes out as a one-byte array.
                stream.write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                stream.write(b, off, len);
            }
        }, indent);
    }

    XmlWriter(OutputStream stream, boolean indent) {
        // OutputStreamWriter holds encoded bytes until a flush. This class never closes it, so the
        // stream stays open for the caller.
        this.out = new Sink(new OutputStreamWriter(stream, StandardCharsets.UTF_8));
        this.indent = indent;
    }

    void startElement(String name) {
        // The declaration goes first, then the pending start tag is closed, then the indent. Any
        // other order would put text inside a tag or before the declaration.
        startDocumentIfNeeded();
        closeStartTag();
        // The indent uses the depth before this element is pushed.
        newLine(open.size());
        out.write('<');
        out.write(name);
        open.push(name);
        tagOpen = true;
        hasContent = false;
    }

    void writeStartElement(String name) {
        startElement(name);
    }

    /** Starts an element with one attribute; the start tag stays open for more. */
    void startElement(String name, String attributeName, Object value) {
        startElement(name);
        writeAttribute(attributeName, value);
    }

    /** Starts an element with attribute name / value pairs (null values left out); the start tag stays open. */
    void writeStartElement(String name, Object[] pairs) {
        writeElementWithAttrs(name, pairs);
    }

    /**
     * Raw start tag: writes "<name" and leaves it open for attribute / lastAttribute, without
     * tracking the element; the caller ends it with lastAttribute or writeRaw(">" or "/>") and
     * closes it with closeTag.
     */
    void openTag(String name) {
        // tagOpen is not set, so writeAttribute would throw and a later start tag will not close
        // this one. Use attribute and lastAttribute.
        startDocumentIfNeeded();
        closeStartTag();
        out.write('<');
        out.write(name);
    }

    /** An element inside text: no line break is added before it. */
    void startInlineElement(String name) {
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
    void endElement(String name) {
        // The match is by name only. A raw element inside a tracked one must not share its name,
        // or the tracked element is ended instead.
        if (!open.isEmpty() && open.peek().equals(name)) {
            closeElement();
        } else {
            closeTag(name);
        }
    }

    void writeEndElement(String name) {
        endElement(name);
    }

    /** Raw end tag of an element started with openTag or writeRaw. */
    void closeTag(String name) {
        // A pending tracked start tag gets its ">" first. No line break or indent is written.
        closeStartTag();
        out.write("</");
        out.write(name);
        out.write('>');
    }

    void endInlineElement(String name) {
        hasContent = true;
        endElement(name);
    }

    void closeElement() {
        // At least one tracked element must be open. ArrayDeque.pop throws NoSuchElementException
        // on an empty stack.
        String name = open.pop();
        if (tagOpen) {
            // An element with nothing after its start tag becomes an empty tag: "<w:b/>".
            out.write("/>");
            tagOpen = false;
        } else {
            // An element that holds text ends on the same line, "<w:t>abc</w:t>". One that held
            // only children ends on a new indented line.
            if (!hasContent) {
                newLine(open.size());
            }
            out.write("</");
            out.write(name);
            out.write('>');
        }
        hasContent = false;
    }

    void writeAttribute(String name, Object value) {
        // An attribute after text or a child would land in the content, so this throws
        // IllegalStateException instead.
        if (!tagOpen) {
            throw new IllegalStateException("No start tag is open for attribute " + name + ".");
        }
        out.write(' ');
        out.write(name);
        out.write("=\"");
        // A null value still writes the attribute, as name="".
        escape(value == null ? "" : String.valueOf(value), true);
        out.write('"');
    }

    /** An attribute of a tag started with openTag. */
    void attribute(String name, Object value) {
        // There is no open-tag check here. This is for tags begun with openTag only.
        out.write(' ');
        out.write(name);
        out.write("=\"");
        escape(value == null ? "" : String.valueOf(value), true);
        out.write('"');
    }

    void writeStyleAttribute(String name, Object value) {
        writeAttribute(name, value);
    }

    void writeIntAttribute(String name, int value) {
        writeAttribute(name, Integer.toString(value));
    }

    /** The last attribute of a tag started with openTag: the start tag ends after it. */
    void lastAttribute(String name, Object value) {
        attribute(name, value);
        // Writes ">" itself and leaves tagOpen alone, because openTag never set it.
        out.write('>');
    }

    /**
     * Opens a WordML tracked change around the content that follows: aml:annotation (w:type
     * Word.Deletion for a deletion, kind 1, else Word.Insertion; a move is written as those) with
     * its author and date, and aml:content. writeRevisionEnd closes both.
     */
    void writeRevisionStart(RevisionInfo revision, int id) {
        startElement("aml:annotation");
        writeAttribute("aml:id", Integer.valueOf(id));
        // Every kind other than 1 is written as an insertion.
        writeAttribute("w:type", revision.getKind() == 1 ? "Word.Deletion" : "Word.Insertion");
        writeOptionalAttribute("aml:author", revision.getAuthor());
        app.stream.DateTimeValue date = revision.getDate();
        // A year of 1 or less leaves aml:createdate out. The time is always written with a Z
        // suffix.
        if (date != null && date.year() > 1) {
            writeAttribute("aml:createdate", String.format("%04d-%02d-%02dT%02d:%02d:%02dZ", date.year(), date.month(),
                    date.day(), date.hour(), date.minute(), date.second()));
        }
        // aml:content stays open. writeRevisionEnd must follow after everything inside has been
        // ended.
        startElement("aml:content");
    }

    void writeRevisionEnd() {
        endElement("aml:content");
        endElement("aml:annotation");
    }

    /** Starts an element that writeEmptyAttribute ends: an empty element with one attribute. */
    void writeSelfClosing(String name) {
        startElement(name);
    }

    /** Writes the one attribute of the element writeSelfClosing started, and ends it. */
    void writeEmptyAttribute(String name, Object value) {
        writeAttribute(name, value);
        closeElement();
    }

    void writeEmptyElement(String name) {
        startElement(name);
        closeElement();
    }

    /** An element holding only the text; nothing is written for a null text. */
    void writeElement(String name, String text) {
        // A null text writes nothing. "" writes "<name></name>", because writeText closes the
        // start tag even for empty text.
        if (text == null) {
            return;
        }
        startElement(name);
        writeText(text);
        closeElement();
    }

    void writeText(String text) {
        // Closing the start tag here means an element given text never becomes an empty tag.
        closeStartTag();
        hasContent = true;
        escape(text == null ? "" : text, false);
    }

    /** Markup written as is. */
    void writeRaw(String markup) {
        startDocumentIfNeeded();
        closeStartTag();
        // The markup counts as content. It is not escaped or indented.
        hasContent = true;
        out.write(markup);
    }

    void flush() {
        closeStartTag();
        out.flush();
    }

    /** The declaration alone; startElement writes it too when nothing came first. */
    void writeStartDocument(boolean standalone) {
        // Does nothing once anything has been written. Called first, writeStartDocument(false) is
        // the only way to leave standalone out.
        if (!started) {
            started = true;
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"" + (standalone ? " standalone=\"yes\"" : "") + "?>");
        }
    }

    void startDocument() {
        startDocumentIfNeeded();
    }

    /** A fragment (such as an equation inside a part) needs no declaration: it only marks the start. */
    void begin() {
        // No declaration is written after this. Each begin() needs a finish().
        started = true;
        fragments++;
    }

    /** Ends every open element and flushes. */
    void writeEndDocument() {
        // Tags begun with openTag or writeRaw are not tracked, so they are not ended here.
        while (!open.isEmpty()) {
            closeElement();
        }
        flush();
    }

    void endDocument() {
        writeEndDocument();
    }

    /** Ends a fragment begin() opened (its elements are ended by the caller), else the whole document. */
    void finish() {
        // While a fragment is open, finish only flushes. The elements stay open.
        if (fragments > 0) {
            fragments--;
            flush();
            return;
        }
        writeEndDocument();
    }

    /** The root element with the given name; namespace declarations follow as attributes. */
    void startRoot(String name) {
        startElement(name);
    }

    void endElement() {
        closeElement();
    }

    void writeEndElement() {
        closeElement();
    }

    void closeElement(String name) {
        endElement(name);
    }

    void endGroup() {
        closeElement();
    }

    void writeProcessingInstruction(String name, String text) {
        startDocumentIfNeeded();
        closeStartTag();
        newLine(open.size());
        // The name and text go out unescaped.
        out.write("<?" + name + " " + text + "?>");
    }

    void writeComment(String text) {
        startDocumentIfNeeded();
        closeStartTag();
        newLine(open.size());
        // Two passes are needed because one pass leaves overlaps: "---" becomes "- --" after the
        // first and "- - -" after the second.
        String body = text.replace("--", "- -").replace("--", "- -");
        // A trailing "-" gets a space so the body cannot run into "-->".
        out.write("<!--" + body + (body.endsWith("-") ? " " : "") + "-->");
    }

    void writeBase64(byte[] data) {
        // Standard Base64 with no line breaks.
        writeText(java.util.Base64.getEncoder().encodeToString(data));
    }

    /** Writes the attribute only when the value is not null or empty. */
    void writeOptionalAttribute(String name, Object value) {
        // Skips null and any value whose String.valueOf is "".
        if (value != null && !"".equals(String.valueOf(value))) {
            writeAttribute(name, value);
        }
    }

    void writeStringAttribute(String name, Object value) {
        writeOptionalAttribute(name, value);
    }

    void writeRequiredAttribute(String name, Object value) {
        // A Boolean is written as "1" or "0". A null value still writes name="".
        writeAttribute(name, value instanceof Boolean ? onOff((Boolean)value, "1", "0") : value);
    }

    void writeAttributeIfNotDefault(String name, Object value, Object defaultValue) {
        // A null value is never written. With a null default, every non-null value is written.
        if (value != null && !value.equals(defaultValue)) {
            writeAttribute(name, value);
        }
    }

    /** A WordML on/off attribute ("on" / "off"). */
    void writeBoolAttribute(String name, boolean value) {
        writeAttribute(name, onOff(value, "on", "off"));
    }

    /** A DrawingML boolean attribute ("1" / "0"). */
    void writeBooleanAttribute(String name, boolean value) {
        writeAttribute(name, onOff(value, "1", "0"));
    }

    void writeBoolean(String name, boolean value) {
        writeBooleanAttribute(name, value);
    }

    /** Writes name="on" when the flag is set, nothing otherwise. */
    void writeFlagAttribute(String name, boolean value) {
        if (value) {
            writeAttribute(name, "on");
        }
    }

    /** Writes the empty element when the flag is set, nothing otherwise. */
    void writeFlagElement(String name, boolean value) {
        if (value) {
            writeEmptyElement(name);
        }
    }

    void writeBoolElement(String name, boolean value) {
        writeFlagElement(name, value);
    }

    /** A VML flag element holding the text "t" when set. */
    void writeFlagTextElement(String name, boolean value) {
        if (value) {
            writeElement(name, "t");
        }
    }

    void writeElementString(String name, String text) {
        writeElement(name, text);
    }

    void writeTextElement(String name, String text) {
        writeElement(name, text);
    }

    /**
     * An empty element carrying its value in the val attribute of the element's own prefix
     * (w:val for w:..., m:val for m:...). Nothing is written for a null value.
     */
    void writeValElement(String name, Object value) {
        if (value == null) {
            return;
        }
        startElement(name);
        // A Boolean here becomes "on" or "off", unlike the "1" and "0" of writeRequiredAttribute.
        writeAttribute(valName(name), value instanceof Boolean ? onOff((Boolean)value, "on", "off") : value);
        closeElement();
    }

    /** As writeValElement, skipping an empty value too. */
    void writeOptionalValElement(String name, Object value) {
        if (value != null && !"".equals(String.valueOf(value))) {
            writeValElement(name, value);
        }
    }

    void writeIntValElement(String name, int value) {
        writeValElement(name, Integer.toString(value));
    }

    void writeIntElement(String name, int value) {
        writeValElement(name, Integer.toString(value));
    }

    void writeStringElement(String name, String value) {
        writeValElement(name, value);
    }

    void writeValueElement(String name, Object value) {
        writeValElement(name, value);
    }

    void writeNumberElement(String name, Object value) {
        writeValElement(name, value);
    }

    void writeValue(String name, Object value) {
        writeValElement(name, value);
    }

    void writeIntValue(String name, Integer value) {
        writeValElement(name, value);
    }

    void writeBoolValue(String name, Boolean value) {
        writeValElement(name, value);
    }

    /** An empty element with attribute name / value pairs; null values are left out. */
    void writeElementWithAttributes(String name, Object... pairs) {
        startElement(name);
        // A trailing name without a value is ignored.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value != null) {
                writeAttribute((String)pairs[i], value instanceof Boolean ? onOff((Boolean)value, "on", "off") : value);
            }
        }
        closeElement();
    }

    /** As writeElementWithAttributes, but the element stays open (endGroup ends it). */
    void writeElementWithAttrs(String name, Object[] pairs) {
        startElement(name);
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                // A Boolean here is written through String.valueOf as "true" or "false", not "on"
                // or "off".
                writeAttribute((String)pairs[i], pairs[i + 1]);
            }
        }
    }

    /** Same as writeElement: an empty element with the name/value pairs as attributes. */
    void writeElementAttributes(String name, Object[] pairs) {
        writeElementWithAttributes(name, pairs);
    }

    void writeElement(String name, Object[] pairs) {
        writeElementWithAttributes(name, pairs);
    }

    private static String valName(String elementName) {
        int colon = elementName.indexOf(':');
        // "w:jc" gives "w:val", "m:sty" gives "m:val", and a name without a colon gives "val".
        // Only the first colon counts.
        return colon < 0 ? "val" : elementName.substring(0, colon) + ":val";
    }

    private static String onOff(boolean value, String on, String off) {
        return value ? on : off;
    }

    private void startDocumentIfNeeded() {
        if (!started) {
            started = true;
            // Always with standalone="yes". Only writeStartDocument can leave it out.
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        }
    }

    private void closeStartTag() {
        if (tagOpen) {
            out.write('>');
            tagOpen = false;
        }
    }

    /**
     * Two spaces per level, and only when indenting. The first element after the declaration
     * starts on a new line.
     */
    private void newLine(int depth) {
        if (indent) {
            out.write('\n');
            for (int i = 0; i < depth; i++) {
                out.write("  ");
            }
        }
    }

    private void escape(String text, boolean inAttribute) {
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
                // A quote is escaped only inside an attribute, which is delimited by double
                // quotes. Apostrophes are never escaped.
                out.write(inAttribute ? "&quot;" : "\"");
                break;
            case '\n':
            case '\r':
            case '\t':
                if (inAttribute) {
                    // In an attribute, tab, line feed and carriage return become character
                    // references ("&#9;", "&#10;", "&#13;"). XML attribute normalization would
                    // otherwise turn them into spaces.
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

    /**
     * The output: the writers call the XML steps from methods that declare no exceptions, so a
     * failed write is rethrown unchecked.
     */
    private static final class Sink {
        private final Writer writer;

        Sink(Writer writer) {
            this.writer = writer;
        }

        void write(String text) {
            try {
                writer.write(text);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        void write(int c) {
            try {
                writer.write(c);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        void flush() {
            try {
                writer.flush();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
}
